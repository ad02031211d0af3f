package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

/**
 * One item on a StickerView: its content is drawn through {@link #matrix}, which maps the item's
 * own box (0,0)-(getWidth(),getHeight()) onto the view.
 */
public abstract class StickerItem {
    public final Matrix matrix = new Matrix();
    public int id;
    public int type;
    /** -9714276 means the sticker keeps its own colours (StickerView applies no tint). */
    public int color = -9714276;
    public boolean colorChangeable;
    public boolean flippedHorizontally;
    public boolean flippedVertically;
    public boolean locked;
    public boolean visible = true;
    public boolean editable = true;
    public String stickerImage;
    /** Opacity 0..100. */
    protected int opacity = 100;

    private final float[] values = new float[9];
    private final Matrix inverse = new Matrix();

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Drawable getDrawable();

    public abstract void setOpacity(int opacity);

    public int getOpacity() {
        return opacity;
    }

    public StickerItem setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
        return this;
    }

    public float getRotation() {
        return computeRotation(matrix);
    }

    /** Rotation in degrees (-180..180) that the matrix applies, as postRotate takes it. */
    public float computeRotation(Matrix m) {
        m.getValues(values);
        return (float) -Math.toDegrees(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]));
    }

    /** Maps the canvas onto the item's box: the matrix, then the flips, mirrored about the centre. */
    protected void concatTo(Canvas canvas) {
        canvas.concat(matrix);
        canvas.scale(flippedHorizontally ? -1 : 1, flippedVertically ? -1 : 1, getWidth() / 2f, getHeight() / 2f);
    }

    /** Scale the matrix applies along the item's own x axis. */
    private float currentScale() {
        matrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    public float getDisplayWidth() {
        return getWidth() * currentScale();
    }

    public float getDisplayHeight() {
        return getHeight() * currentScale();
    }

    /** Where the item's own origin lands on the view. */
    public float[] getPosition() {
        matrix.getValues(values);
        return new float[]{values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]};
    }

    /** Centre of the item's own box, before the matrix. */
    public PointF getCenter() {
        return new PointF(getWidth() / 2f, getHeight() / 2f);
    }

    /** Corners in the order top-left, top-right, bottom-left, bottom-right. */
    public void getBoundPoints(float[] points) {
        points[0] = 0;
        points[1] = 0;
        points[2] = getWidth();
        points[3] = 0;
        points[4] = 0;
        points[5] = getHeight();
        points[6] = getWidth();
        points[7] = getHeight();
    }

    public void getMappedPoints(float[] dst, float[] src) {
        matrix.mapPoints(dst, src);
    }

    /** Maps the box centre through the matrix into dst; mapped and src are scratch arrays. */
    public void mapCenter(PointF dst, float[] mapped, float[] src) {
        src[0] = getWidth() / 2f;
        src[1] = getHeight() / 2f;
        matrix.mapPoints(mapped, src);
        dst.set(mapped[0], mapped[1]);
    }

    /** Whether the view point {x, y} falls inside the item's box. */
    public boolean contains(float[] point) {
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] local = new float[2];
        inverse.mapPoints(local, point);
        return local[0] >= 0 && local[0] <= getWidth() && local[1] >= 0 && local[1] <= getHeight();
    }

    /**
     * Called when the view drops the item. The drawable is kept: the layer list and the undo
     * history may still show it.
     */
    public void release() {
    }
}
