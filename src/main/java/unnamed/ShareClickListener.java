/*
 * Shares the selected design's sample image from the bottom sheet through ShareHelper.
 */
package unnamed;

import android.support.design.widget.BottomSheetDialog;
import android.view.View;

final class ShareClickListener implements View.OnClickListener {
    final BottomSheetDialog dialog;
    final MyDesignFragment fragment;

    ShareClickListener(MyDesignFragment fragment, BottomSheetDialog bottomSheetDialog) {
        this.fragment = fragment;
        this.dialog = bottomSheetDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.dialog.dismiss();
        String str = "";
        // A missing item or path leaves an empty string, which is still converted to a file URL
        // and passed to shareImage, along with an empty third argument.
        if (!(this.fragment.selectedItem == null || this.fragment.selectedItem.getSampleImg() == null || this.fragment.selectedItem.getSampleImg().length() <= 0)) {
            str = this.fragment.selectedItem.getSampleImg();
        }
        ShareHelper.shareImage(this.fragment.hostActivity, ImageFileUtils.toFileUrl(str), "");
    }
}
