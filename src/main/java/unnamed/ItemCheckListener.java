package unnamed;

/**
 * Asked by AspectRatioAdapter for the next page when the list nears its end.
 */
public interface ItemCheckListener {
    void setItemChecked(int page, Boolean isChecked);
}
