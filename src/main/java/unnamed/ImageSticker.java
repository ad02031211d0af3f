package unnamed;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A picture on a StickerView: the drawable fills the item's box and is drawn through the matrix. */
public class ImageSticker extends StickerItem {
    private Drawable drawable;
    private int width;
    private int height;

    public ImageSticker(Drawable drawable) {
        this(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /** The box takes the given size (template units), whatever the drawable's own size. */
    public ImageSticker(Drawable drawable, float width, float height) {
        setDrawable(drawable, Math.round(width), Math.round(height));
    }

    /** Puts a new picture into the sticker with the given box, keeping matrix and opacity. */
    public void setDrawable(Drawable drawable, int width, int height) {
        this.drawable = drawable;
        this.width = width;
        this.height = height;
        setOpacity(opacity);
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setOpacity(int opacity) {
        this.opacity = opacity;
        drawable.setAlpha(visible ? (int) (opacity * 2.55) : 0);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        concatTo(canvas);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        canvas.restore();
    }
}
