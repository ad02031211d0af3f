/*
 * Mutable text holder: content defaulting to "Text", a font name and a Typeface.
 */
package unnamed;

import android.graphics.Typeface;

public final class TextStyle {

    public String text = "Text";
    public String fontName;
    public Typeface typeface;
}
