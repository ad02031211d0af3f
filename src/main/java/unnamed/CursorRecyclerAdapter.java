package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter over a Cursor: one item per row, each bound with the cursor moved to that
 * row. The cursor belongs to whoever hands it in (the loader), so swapCursor never closes one.
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context context;
    private Cursor cursor;

    public CursorRecyclerAdapter(Context context) {
        this.context = context;
    }

    public abstract void bindCursorToHolder(VH holder, Cursor cursor);

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        // A row the cursor can no longer reach leaves the holder as it was, unbound.
        if (cursor != null && cursor.moveToPosition(position)) {
            bindCursorToHolder(holder, cursor);
        }
    }

    @Override
    public int getItemCount() {
        // A closed cursor counts as empty, so nothing reads from it.
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    public void swapCursor(Cursor newCursor) {
        // Handing in the same cursor again neither refreshes the list nor touches the cursor.
        if (newCursor == cursor) {
            return;
        }
        cursor = newCursor;
        notifyDataSetChanged();
    }
}
