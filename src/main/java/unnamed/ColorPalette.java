package unnamed;

/**
 * Editor state the tool panels share: the values of the item being edited, which a panel shows
 * when it (re)binds. The panel that opens for an item fills them in.
 */
public final class ColorPalette {

    /** Canvas background colour. */
    public static int selectedBackgroundColor;
    /** Colour of the selected text. */
    public static int textColor;
    /** Colour of the selected sticker. */
    public static int selectedColor;
    /** Opacity 0..100 of the selected text. */
    public static float opacity = 100;
    /** Opacity 0..100 of the selected sticker. */
    public static float stickerOpacity = 100;
    /** Degrees, -180..180. */
    public static float rotation;
    /** Zoom slider position; its centre is 15. */
    public static float zoomProgress = 15;
    /**
     * These start at 0 until the panel for an item sets them.
     */
    public static float letterSpacing;
    public static float lineSpacing;
    public static float shadow;
    public static float size;
    public static float stroke;
    public static float stickerScale;
    /** Asset path ("fonts/…") of the selected text's font, and its place in the font list. */
    public static String selectedFontPath = "";
    public static int selectedFontIndex;

    /**
     * No instances. All state is static, so it lasts for the process and every panel sees the same
     * values.
     */
    private ColorPalette() {
    }
}
