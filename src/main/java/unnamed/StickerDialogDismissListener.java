/*
 * Click handler whose only job is to dismiss the sticker editor fragment's alert dialog.
 */
package unnamed;

import android.view.View;

final class StickerDialogDismissListener implements View.OnClickListener {

    final StickerEditorFragment fragment;

    StickerDialogDismissListener(StickerEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.alertDialog.dismiss();
    }
}
