package unnamed;

/**
 * Look of the photo picker's toolbar. A value of 0 keeps what the layout sets.
 */
public final class PickerConfig {
    /** Toolbar title colour. */
    public int maxWidth;
    /** Toolbar navigation icon (drawable resource). */
    public int maxHeight;
}
