package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.ui.view.sticker.StickerView;

/**
 * A handle drawn on a corner of the selected sticker (position 0 top-left, 1 top-right,
 * 2 bottom-left, 3 bottom-right). StickerView places it through {@link #matrix} and {@link #x},
 * {@link #y}, and hands the touches that start on it to {@link #handler}.
 */
public class StickerIcon {
    /** What an icon does with the touches that start on it. */
    public interface Handler {
        void onActionMove(StickerView view, MotionEvent event);

        void onActionUp(StickerView view, MotionEvent event);
    }

    public final Matrix matrix = new Matrix();
    public final int position;
    public Handler handler;
    /** Centre of the icon on the view. */
    public float x;
    public float y;
    public float iconRadius;
    private final Drawable drawable;

    public StickerIcon(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
        // Half the longer side, so the circle spans it: a 48x40 icon gets radius 24.
        iconRadius = Math.max(getWidth(), getHeight()) / 2f;
    }

    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    /** A circle in the given paint behind the icon, then the icon. */
    public void draw(Canvas canvas, Paint paint) {
        // The circle is placed by x, y in view coordinates and does not go through the matrix.
        canvas.drawCircle(x, y, iconRadius, paint);
        canvas.save();
        canvas.concat(matrix);
        // Bounds sit at the origin; the matrix alone moves the icon onto its corner.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        // Undoes the concat so later drawing on the canvas is not moved by this icon's matrix.
        canvas.restore();
    }

    public void onActionMove(StickerView view, MotionEvent event) {
        // An icon without a handler takes touches and does nothing with them.
        if (handler != null) {
            handler.onActionMove(view, event);
        }
    }

    public void onActionUp(StickerView view, MotionEvent event) {
        if (handler != null) {
            handler.onActionUp(view, event);
        }
    }
}
