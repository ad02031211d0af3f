package com.ui.eraser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with two fingers and pans by dragging, through its image Matrix. The
 * image starts fitted and centred; it can zoom from that fit up to MAX_ZOOM times it, and a side
 * smaller than the view stays centred. getCurrentZoom and getTransForm give the matrix's scale
 * and translation, so a view point (x, y) lies on image pixel ((x - tx) / zoom, (y - ty) / zoom).
 */
public class TouchImageView extends ImageView {
    private static final float MAX_ZOOM = 8.0f;

    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final PointF last = new PointF();
    private float fitScale = 1.0f;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float zoom = getCurrentZoom();
                float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, zoom * detector.getScaleFactor()));
                matrix.postScale(target / zoom, target / zoom, detector.getFocusX(), detector.getFocusY());
                keepInView();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // One drawable pixel per bitmap pixel, so the matrix maps straight onto the bitmap.
        BitmapDrawable drawable = bm == null ? null : new BitmapDrawable(getResources(), bm);
        if (drawable != null) drawable.setTargetDensity(bm.getDensity());
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Scale of the image on screen: view pixels per image pixel.
     */
    public float getCurrentZoom() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Where the image's top-left corner is in the view.
     */
    public PointF getTransForm() {
        matrix.getValues(values);
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);

        // The pan follows the centre of the fingers that stay down.
        int action = event.getActionMasked();
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == lifted) continue;
            x += event.getX(i);
            y += event.getY(i);
            count++;
        }
        if (count == 0) return true;
        x /= count;
        y /= count;

        if (action == MotionEvent.ACTION_MOVE) {
            matrix.postTranslate(x - last.x, y - last.y);
            keepInView();
        }
        last.set(x, y);
        return true;
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) return;
        fitScale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
        matrix.setScale(fitScale, fitScale);
        keepInView();
    }

    /**
     * Centres a side smaller than the view; otherwise keeps the view covered by the image.
     */
    private void keepInView() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            float zoom = getCurrentZoom();
            PointF trans = getTransForm();
            float dx = fix(trans.x, getWidth(), drawable.getIntrinsicWidth() * zoom);
            float dy = fix(trans.y, getHeight(), drawable.getIntrinsicHeight() * zoom);
            matrix.postTranslate(dx, dy);
        }
        setImageMatrix(matrix);
    }

    private static float fix(float trans, float viewSize, float contentSize) {
        if (contentSize <= viewSize) return (viewSize - contentSize) / 2 - trans;
        if (trans > 0) return -trans;
        if (trans < viewSize - contentSize) return viewSize - contentSize - trans;
        return 0;
    }
}
