/*
 * Gives every grid item the same pixel inset on all four sides, except views that have no adapter
 * position.
 */
package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * This is the ceiling of the screen density, read once at construction, so 2.625 gives 3 px;
     * if ScreenUtils.init has not run yet, it is 1.
     */
    private int spacing = ScreenUtils.getRoundedDensity();

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (((GridLayoutManager.LayoutParams) view.getLayoutParams()).getViewAdapterPosition() == -1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
