/*
 * Measures itself to the largest box of the set width/height ratio that fits the specs, then
 * forces both specs to EXACTLY; a ratio of 0 or below, the default, leaves normal CardView
 * measuring.
 */
package com.ui.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

/** A CardView that keeps a width/height ratio, as large as fits in the space it is given. */
public class MyCardView extends CardView {
    private float ratio;

    public MyCardView(Context context) {
        super(context);
    }

    public MyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** ratio = width / height, e.g. 0.5625 for a 1080 x 1920 design. */
    public void setCollageViewRatio(float ratio) {
        // A value of zero or less turns the ratio off on the next layout.
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        boolean heightFree = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED;
        // With ratio 0.5625 and specs of 1000 wide and 1500 high, 1000 / 0.5625 ≈ 1778 exceeds
        // 1500, so the height limits it: width = round(1500 × 0.5625) = 844. When both specs are
        // unspecified, the sizes come out as 0.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = Math.round(height * ratio);
        } else if (heightFree || width / ratio <= height) {
            height = Math.round(width / ratio);
        } else {
            width = Math.round(height * ratio);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
