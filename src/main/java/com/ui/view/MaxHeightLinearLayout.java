/*
 * Caps the height a LinearLayout is measured with at a pixel limit set in dp; until setMaxHeightDp
 * sets a positive value, it measures as a plain LinearLayout.
 */
package com.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A LinearLayout never taller than the height set with setMaxHeightDp. */
public class MaxHeightLinearLayout extends LinearLayout {
    private int maxHeightPx;

    public MaxHeightLinearLayout(Context context) {
        super(context);
    }

    public MaxHeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeightDp(int maxHeightDp) {
        // For example, 200dp at density 3.0 is 600 px; a value of 0 or less turns the cap off.
        maxHeightPx = Math.round(maxHeightDp * getResources().getDisplayMetrics().density);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeightPx > 0) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            int size = MeasureSpec.getSize(heightMeasureSpec);
            // An unspecified height, or a size above the cap, is replaced by the cap. EXACTLY
            // stays exact, and other modes become AT_MOST, so AT_MOST 900 with a 600 cap becomes
            // AT_MOST 600.
            if (mode == MeasureSpec.UNSPECIFIED || size > maxHeightPx) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeightPx,
                        mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
