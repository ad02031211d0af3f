/*
 * Builds a square gallery cell. The constructor adds two round 28dp text badges pinned to the top
 * corners, both hidden, and setPhotoView later puts a photo beneath them at child index 0, so the
 * badges stay drawn on top. onMeasure passes the width spec for both dimensions, so the height
 * always follows the width.
 */
package com.ui.obgallarylib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A square gallery cell (its height follows its width): the photo, a count badge top-right
 * ({@link #checkbox}) and a minus button top-left that takes one pick away.
 */
public class SquareRelativeLayout extends RelativeLayout {
    public ImageView photoView;
    public final TextView checkbox;
    public final TextView minusButton;

    public SquareRelativeLayout(Context context) {
        this(context, null);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 28dp converted to pixels and rounded, e.g. density 2.0 gives 56 px; it is used for both
        // badge width and height, so the oval background comes out as a circle.
        int size = Math.round(28 * getResources().getDisplayMetrics().density);
        checkbox = badge(context, "", Color.rgb(0x21, 0x96, 0xF3), size, ALIGN_PARENT_RIGHT);
        minusButton = badge(context, "\u2212", Color.rgb(0xE5, 0x39, 0x35), size, ALIGN_PARENT_LEFT);
        // Both badges start hidden, and callers must set them visible to show them.
        checkbox.setVisibility(GONE);
        minusButton.setVisibility(GONE);
    }

    /**
     * Draws an oval of the given colour behind centred white 14sp text, sizes the view size by
     * size px, pins it to the top and to the given side rule, and adds it to this layout before
     * returning it.
     */
    private TextView badge(Context context, String text, int color, int size, int side) {
        TextView view = new TextView(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        view.setBackgroundDrawable(circle);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setText(text);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(side);
        params.addRule(ALIGN_PARENT_TOP);
        addView(view, params);
        return view;
    }

    /** Puts the photo under the badge and the minus button, filling the cell. */
    public void setPhotoView(ImageView photoView) {
        // Only one photo is kept: the earlier one is removed first, or each call would stack
        // another image into the cell.
        if (this.photoView != null) {
            removeView(this.photoView);
        }
        this.photoView = photoView;
        // Index 0 puts the photo first in drawing order, below the badges added in the
        // constructor.
        addView(photoView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact width of 300 px gives a 300 x 300 cell, whatever height the parent offers.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
