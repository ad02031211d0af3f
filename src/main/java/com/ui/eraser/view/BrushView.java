package com.ui.eraser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The eraser's cursor, laid over the image: the brush circle (or the colour-pick cross) drawn
 * offsetY pixels above the finger at (cursorX, cursorY), and the lasso outline. Draws nothing in
 * zoom mode. It takes no touches; EraserFragment sets its fields and invalidates it.
 */
public class BrushView extends View {
    public static final int MODE_BRUSH = 1;
    public static final int MODE_COLOR_PICK = 2;
    public static final int MODE_LASSO = 3;
    public static final int MODE_ZOOM = 4;

    public float radius = 35.0f;
    public float offsetY;
    public float cursorX;
    public float cursorY;
    /**
     * The lasso outline in view coordinates, already moved up by offsetY.
     */
    public Path lassoPath = new Path();

    private int mode = MODE_ZOOM;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fingerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint lassoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BrushView(Context context) {
        this(context, null);
    }

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(Color.RED);
        fingerPaint.setColor(Color.argb(160, 255, 0, 0));
        lassoPaint.setStyle(Paint.Style.STROKE);
        lassoPaint.setStrokeWidth(2 * density);
        lassoPaint.setColor(Color.BLUE);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mode == MODE_ZOOM) return;

        float penY = cursorY - offsetY;
        if (mode == MODE_LASSO) {
            canvas.drawPath(lassoPath, lassoPaint);
        }
        if (mode == MODE_COLOR_PICK) {
            float arm = 12 * getResources().getDisplayMetrics().density;
            canvas.drawLine(cursorX - arm, penY, cursorX + arm, penY, ringPaint);
            canvas.drawLine(cursorX, penY - arm, cursorX, penY + arm, ringPaint);
        } else {
            canvas.drawCircle(cursorX, penY, mode == MODE_LASSO ? ringPaint.getStrokeWidth() * 2 : radius, ringPaint);
        }
        // The finger's own spot, joined to the pen point, so the offset can be seen.
        if (offsetY != 0) {
            canvas.drawLine(cursorX, cursorY, cursorX, penY, fingerPaint);
        }
        canvas.drawCircle(cursorX, cursorY, ringPaint.getStrokeWidth() * 3, fingerPaint);
    }
}
