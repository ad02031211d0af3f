package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Text on a StickerView, laid out with a StaticLayout inside the item's box and drawn through the
 * matrix. The box is the size of the drawable given to setDrawable, or of the text itself.
 */
public class TextSticker extends StickerItem {
    /**
     * Never null by default, so measuring and drawing work before text is set.
     */
    public String text = "";
    /** The size as the template stores it; the drawn size is textPaint's. */
    public float textSize;
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public String fontName;
    public int fontIndex;
    public int shadowColor;
    public float shadowRadius;

    private final Paint backgroundPaint = new Paint();
    private Drawable drawable;
    private int boxWidth;
    private int boxHeight;
    private StaticLayout layout;
    private int textAlign = 2;
    private float letterSpacing;
    private float lineSpacing;
    private float strokeWidth;

    public TextSticker(Context context) {
        // 20 sp in pixels: at scaledDensity 3 this is 60 px.
        textPaint.setTextSize(20 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(0xFF000000);
        // Colour 0 is fully transparent, so the background rectangle shows nothing until a colour
        // is set.
        backgroundPaint.setColor(0);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        // setColor also sets alpha from the colour, so opacity is applied again: 100 gives 255, 50
        // gives 128.
        textPaint.setAlpha(Math.round(opacity * 2.55f));
    }

    /** Opacity 0..100 of the text. */
    @Override
    public void setOpacity(int opacity) {
        this.opacity = opacity;
        textPaint.setAlpha(Math.round(opacity * 2.55f));
    }

    /** The shadow falls the given distance right and down, blurred by the same amount. */
    public void setShadow(float distance, int color) {
        shadowRadius = distance;
        shadowColor = color;
        // Blur radius and both offsets take the same value.
        textPaint.setShadowLayer(distance, distance, distance, color);
    }

    /** 1 left, 2 centre, 3 right. */
    public void setTextAlign(int align) {
        textAlign = align;
        // A null layout is rebuilt on the next draw.
        layout = null;
    }

    public int getTextAlign() {
        return textAlign;
    }

    public void setFont(String name, Typeface typeface) {
        fontName = name;
        textPaint.setTypeface(typeface);
        layout = null;
    }

    /** Extra space between letters, in pixels. */
    public void setLetterSpacing(float spacing) {
        letterSpacing = spacing;
        layout = null;
    }

    /** Extra space between lines, in pixels. */
    public void setLineSpacing(float spacing) {
        lineSpacing = spacing;
        layout = null;
    }

    public void setTextSize(float size) {
        textSize = size;
        textPaint.setTextSize(size);
        layout = null;
    }

    /** An outline of the given width and colour around the letters; width 0 draws none. */
    public void setStroke(float width, int color) {
        strokeWidth = width;
        // No layout reset is needed; the outline is applied only while drawing.
        strokeColor = color;
    }

    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
    }

    /** The drawable is drawn under the text and gives the box its size. */
    public void setDrawable(Drawable drawable) {
        // A drawable with no intrinsic size reports -1; a box of 0 or less makes getWidth and
        // getHeight fall back to the text's size.
        setDrawable(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    @Override
    public void setDrawable(Drawable drawable, int width, int height) {
        this.drawable = drawable;
        boxWidth = width;
        boxHeight = height;
    }

    /**
     * The sticker as the template stores a text: its style, and its placement as the matrix in
     * values (no x/y position, so a reload places it by the matrix), marked re-edited.
     */
    public TextJson toTextJson() {
        TextJson json = new TextJson(id);
        json.setText(text);
        json.setSize(textSize);
        // The mask drops alpha, which is stored as opacity instead: 0x80FF0000 becomes "#FF0000".
        json.setColor(String.format("#%06X", 0xFFFFFF & textPaint.getColor()));
        json.setOpacity(opacity);
        json.setFontName(fontName);
        json.setTextAlign(textAlign);
        json.setShadowColor(String.format("#%06X", 0xFFFFFF & shadowColor));
        json.setShadowRadius((double) shadowRadius);
        // One value serves as both radius and distance, as in setShadow.
        json.setShadowDistance(shadowRadius);
        json.setLatter_spacing(letterSpacing);
        json.setLine_spacing(lineSpacing);
        // Taken from the matrix, so flips are not part of it.
        json.setAngle((double) getRotation());
        float[] values = new float[9];
        matrix.getValues(values);
        json.setValues(values);
        json.setReEdited(true);
        return json;
    }

    /** A new sticker with this one's text, style and box; matrix and item flags are left to the caller. */
    public TextSticker copy(Context context) {
        TextSticker copy = new TextSticker(context);
        copy.text = text;
        copy.textSize = textSize;
        // Paint.set carries typeface, size, colour, alpha, shadow and letter spacing with it.
        copy.textPaint.set(textPaint);
        copy.opacity = opacity;
        copy.fontName = fontName;
        copy.fontIndex = fontIndex;
        copy.shadowColor = shadowColor;
        copy.shadowRadius = shadowRadius;
        copy.backgroundPaint.set(backgroundPaint);
        copy.textAlign = textAlign;
        copy.letterSpacing = letterSpacing;
        copy.lineSpacing = lineSpacing;
        copy.strokeWidth = strokeWidth;
        copy.strokeColor = strokeColor;
        // The drawable object is shared, not duplicated.
        copy.drawable = drawable;
        copy.boxWidth = boxWidth;
        copy.boxHeight = boxHeight;
        return copy;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getWidth() {
        return boxWidth > 0 ? boxWidth : getTextWidth();
    }

    @Override
    public int getHeight() {
        return boxHeight > 0 ? boxHeight : getTextHeight();
    }

    /** Width the text takes with one line per paragraph. */
    public int getTextWidth() {
        applySpacing();
        // At least 1, so a StaticLayout is never built with width 0, even for empty text.
        return Math.max(1, (int) Math.ceil(Layout.getDesiredWidth(text, textPaint)));
    }

    public int getTextHeight() {
        return buildLayout(getTextWidth()).getHeight();
    }

    /** Lays the text out in the box, making the letters smaller until it fits the box's height. */
    public void resizeText() {
        layout = buildLayout(getWidth());
        // Shrinks 1 px per pass and stops at 1 px even if the text is still too tall. textSize
        // keeps the stored value; only the paint changes.
        while (layout.getHeight() > getHeight() && textPaint.getTextSize() > 1) {
            textPaint.setTextSize(textPaint.getTextSize() - 1);
            layout = buildLayout(getWidth());
        }
    }

    /** Fits the box to the text after a change of style or size. */
    public void refresh() {
        // Width first: getTextHeight lays the text out at the text's own width.
        boxWidth = getTextWidth();
        boxHeight = getTextHeight();
        layout = buildLayout(boxWidth);
    }

    private void applySpacing() {
        // Below Lollipop letter spacing is not applied at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The paint takes spacing in ems, so pixels are divided by the current size: 4 px at
            // 40 px is 0.1. Redone on every layout because the size may have changed.
            textPaint.setLetterSpacing(letterSpacing / textPaint.getTextSize());
        }
    }

    private StaticLayout buildLayout(int width) {
        applySpacing();
        Layout.Alignment alignment = textAlign == 1 ? Layout.Alignment.ALIGN_NORMAL
                : textAlign == 3 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER;
        // lineSpacing is added to each line in pixels, with multiplier 1 and no extra font
        // padding.
        return new StaticLayout(text, textPaint, width, alignment, 1f, lineSpacing, false);
    }

    @Override
    public void draw(Canvas canvas) {
        // Rebuilt when the text or the box width has changed since the last layout.
        if (layout == null || !text.contentEquals(layout.getText()) || layout.getWidth() != getWidth()) {
            layout = buildLayout(getWidth());
        }
        int width = getWidth();
        int height = getHeight();
        canvas.save();
        concatTo(canvas);
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        // Drawn after the drawable, so an opaque background colour hides it.
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        // Centres the text block vertically in the box; a layout taller than the box starts above
        // the top.
        canvas.translate(0, (height - layout.getHeight()) / 2f);
        if (strokeWidth > 0) {
            int fill = textPaint.getColor();
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(strokeWidth);
            textPaint.setColor(strokeColor);
            // setColor overwrote alpha, so opacity is applied to the outline again.
            textPaint.setAlpha(Math.round(opacity * 2.55f));
            layout.draw(canvas);
            // The fill pass must run in FILL style; the restored colour brings its own alpha back.
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(fill);
        }
        layout.draw(canvas);
        canvas.restore();
    }
}
