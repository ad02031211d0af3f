/*
 * Displays sticker layers as RecyclerView rows, each with a thumbnail, a drag handle and lock and
 * visibility buttons. Binding a row connects touches on the handle and long presses to
 * dragListener, and connects the two buttons to toggleListener. As the LayerEditListener, the
 * adapter reorders and removes entries in the shared list, notifies the RecyclerView, and passes
 * moves and drag ends on to dragListener. Both listeners are public fields that the caller assigns
 * after construction.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nra.postermaker.R;

import java.util.Collections;
import java.util.List;

public final class LayerAdapter extends RecyclerView.Adapter implements LayerEditListener {

    /**
     * The constructor stores the caller's list itself, so moves and removals here also change that
     * list.
     */
    List<StickerItem> layers;

    public LayerDragListener dragListener;
    public LayerToggleListener toggleListener;

    public LayerAdapter(List<StickerItem> layers) {
        this.layers = layers;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return layers == null ? 0 : layers.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_layer_list,
                parent, false);
        return new LayerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final LayerViewHolder viewHolder = ((LayerViewHolder) holder);
        final StickerItem item = layers.get(position);
        try {
            Drawable fit = item.getDrawable();
            Drawable mutate = null;
            // A copy made from the constant state and mutated has its own alpha, so it can be
            // forced fully opaque (255) without changing the drawable the sticker uses. A drawable
            // with no constant state is shown unchanged.
            if (fit.getConstantState() != null) {
                mutate = fit.getConstantState().newDrawable().mutate();
            }
            if (mutate != null) {
                mutate.setAlpha(255);
            }
            viewHolder.thumbView.setImageDrawable(mutate != null ? mutate : item.getDrawable());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        viewHolder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial press starts a drag. Returning false leaves the event to the
                // view's other handlers.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dragListener.onDragStarted(viewHolder);
                }
                return false;
            }
        });

        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (dragListener != null) {
                    dragListener.onDragStarted(viewHolder);
                }
                return false;
            }
        });
        // Holders are recycled, so both icons are set from the item's current flags on every bind.
        viewHolder.lockButton.setImageResource(
                item.locked ? R.drawable.ic_editor_lock :
                        R.drawable.ic_editor_unlock);
        viewHolder.visibilityButton.setImageResource(
                !item.visible ?
                        R.drawable.ic_editor_eye_close : R.drawable.ic_editor_eye_open);
        viewHolder.lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A position of -1 means the holder no longer maps to an adapter row. The toggle
                // is ignored then, and also when no toggle listener is set.
                if (toggleListener != null && viewHolder.getAdapterPosition() != -1) {
                    item.locked = !item.locked;
                    viewHolder.lockButton.setImageResource(
                            item.locked ? R.drawable.ic_editor_lock :
                                    R.drawable.ic_editor_unlock);
                    // The item's flag is flipped in place before the listener hears of it, so the
                    // listener sees the new value.
                    toggleListener.onLockToggled(viewHolder.getAdapterPosition(),
                            layers.get(viewHolder.getAdapterPosition()));
                }
            }
        });

        viewHolder.visibilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleListener != null && viewHolder.getAdapterPosition() != -1) {
                    item.visible = !item.visible;
                    viewHolder.visibilityButton.setImageResource(
                            !item.visible ?
                                    R.drawable.ic_editor_eye_close : R.drawable.ic_editor_eye_open);
                    toggleListener.onVisibilityToggled(viewHolder.getAdapterPosition(),
                            layers.get(viewHolder.getAdapterPosition()));
                }
            }
        });
    }

    /**
     * Adjacent swaps carry one item to its target while the items in between shift by one. For
     * example, with [A,B,C,D] and a move from 0 to 2, the list becomes B,A,C,D and then B,C,A,D.
     * When from equals to, the list is left as is but the move is still reported.
     */
    @Override
    public void moveItem(int from, int to) {
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(layers, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(layers, i, i - 1);
            }
        }
        // The RecyclerView is notified only after the list has changed, so the rows it rebinds
        // read the new order.
        notifyItemMoved(from, to);
        if (dragListener != null) dragListener.onItemMoved(from, to);
    }

    @Override
    public void removeItem(int position) {
        layers.remove(position);
        // This notification lets the RecyclerView animate the removed row out and shift the rows
        // below it.
        notifyItemRemoved(position);
    }

    @Override
    public void onDragEnded() {
        if (dragListener != null) dragListener.onDragEnded();
    }

    /**
     * Receives the holder whose drag is starting, then each move's from and to positions, then the
     * end of the gesture.
     */
    public interface LayerDragListener {

        void onDragStarted(RecyclerView.ViewHolder viewHolder);

        void onItemMoved(int from, int to);

        void onDragEnded();
    }

    public interface LayerToggleListener {
        void onLockToggled(int adapterPosition, StickerItem stickerItem);
        void onVisibilityToggled(int adapterPosition, StickerItem stickerItem);
    }

    /**
     * Caches the four views looked up in the card_layer_list layout.
     */
    final class LayerViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbView;

        ImageView dragHandle;

        ImageView lockButton;

        ImageView visibilityButton;

        public LayerViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.stickerView);
            dragHandle = itemView.findViewById(R.id.btnLayerThumb);
            lockButton = itemView.findViewById(R.id.btnStickerLock);
            visibilityButton = itemView.findViewById(R.id.btnStickerVisible);
        }
    }

}
