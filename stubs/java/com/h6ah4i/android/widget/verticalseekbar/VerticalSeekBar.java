// Stand-in for com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar: the served 1.0.0 is built on
// AndroidX, so this small replacement is built on the support library's AppCompatSeekBar. The bar is
// laid out and drawn rotated (minimum at the bottom, maximum at the top), and a touch maps its Y to the
// progress; changes made by a drag reach the listener with fromUser true, framed by
// onStartTrackingTouch / onStopTrackingTouch.
package com.h6ah4i.android.widget.verticalseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends AppCompatSeekBar {

    private OnSeekBarChangeListener listener;
    private boolean dragging;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
        super.setOnSeekBarChangeListener(l == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) listener.onProgressChanged(seekBar, progress, fromUser || dragging);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStopTrackingTouch(seekBar);
            }
        });
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Always turned -90 degrees, minimum at the bottom; the library can also turn the bar 90
        // degrees through its seekBarRotation setting, which this stub lacks.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // The base class places the thumb along its width; lay it out again along the height.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                setPressed(true);
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this);
                trackTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) trackTouch(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    if (event.getAction() == MotionEvent.ACTION_UP) trackTouch(event);
                    dragging = false;
                    setPressed(false);
                    if (listener != null) listener.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }

    /** Drawn rotated, the base class's left padding sits at the bottom and its right padding on top. */
    private void trackTouch(MotionEvent event) {
        int available = getHeight() - getPaddingLeft() - getPaddingRight();
        float fromBottom = getHeight() - event.getY() - getPaddingLeft();
        float scale = available <= 0 ? 0f : Math.max(0f, Math.min(1f, fromBottom / available));
        setProgress(Math.round(scale * getMax()));
    }
}
