/*
 * Forwards lock and visibility toggles from the layer list to the editor's onLockItem and
 * onVisibilityToggle, passing along the toggled sticker item.
 */
package unnamed;

final class StickerToggleListener implements LayerAdapter.LayerToggleListener {
    final PosterEditorFragment editor;

    StickerToggleListener(PosterEditorFragment editor) {
        this.editor = editor;
    }

    @Override
    public void onLockToggled(int position, StickerItem gridItem) {
        editor.onLockItem(gridItem);
    }

    @Override
    public void onVisibilityToggled(int position, StickerItem gridItem) {
        editor.onVisibilityToggle(gridItem);
    }
}
