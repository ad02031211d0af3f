package unnamed;

/**
 * Scroll events of AspectRatioAdapter: setValue asks again for a page from the refresh row,
 * setEnabled shows or hides the scroll-to-top button.
 */
public interface ValueListener {
    void setValue(int value);

    void setEnabled(boolean enabled);
}
