/*
 * Turns ItemTouchHelper gestures into LayerEditListener calls: vertical drags become moveItem with
 * the source and target adapter positions, and the end of each interaction calls onDragEnded.
 * Long-press dragging and swiping are turned off, so drags begin only when the helper is told to
 * start one.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public final class LayerTouchCallback extends ItemTouchHelper.Callback {

    private final LayerEditListener listener;

    public LayerTouchCallback(LayerEditListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        listener.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true confirms the move, so the helper keeps dragging from the new position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.removeItem(viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs once the interaction finishes. The super call restores the row view.
        super.clearView(recyclerView, viewHolder);
        listener.onDragEnded();
    }
}
