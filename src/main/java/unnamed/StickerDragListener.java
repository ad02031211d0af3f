/*
 * Connects layer-list drags to the editor's sticker stack. Each move is applied to the sticker
 * view and logged in layerList. When the drag ends, the first move's origin, the last move's
 * destination and the full move log are stored in currentLayer. The log is cleared at the start of
 * every drag.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

final class StickerDragListener implements LayerAdapter.LayerDragListener {
    final PosterEditorFragment editor;

    StickerDragListener(PosterEditorFragment editor) {
        this.editor = editor;
    }

    @Override
    public void onDragStarted(RecyclerView.ViewHolder viewHolder) {
        editor.touchHelper.startDrag(viewHolder);
        editor.layerList.clear();
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        int length = editor.stickerList.size();
        // List positions count from the other end of stickerList. For example, with 5 stickers,
        // position 0 becomes index 4 and position 1 becomes index 3.
        int fromIndex = (length - 1) - fromPosition;
        int toIndex = (length - 1) - toPosition;
        editor.layerList.add(new LayerJson(fromIndex, toIndex));

        editor.stickerView.swapStickers(fromIndex, toIndex);
    }

    @Override
    public void onDragEnded() {
        // A drag with no moves leaves currentLayer untouched.
        if (editor.layerList.size() > 0) {
            int fromPos = editor.layerList.get(0).getFromPosition();
            int toPos = editor.layerList.get(editor.layerList.size() - 1).getToPosition();
            editor.currentLayer.setFromPosition(fromPos);
            editor.currentLayer.setToPosition(toPos);
            editor.currentLayer.setLayerPositionList(editor.layerList);
        }
    }
}
