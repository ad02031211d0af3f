/*
 * Opens the selected design's sample image full-screen from the bottom sheet, passing an
 * orientation flag derived from the image's width and height.
 */
package unnamed;

import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

import com.ui.activity.FullScreenActivity;

final class PreviewClickListener implements View.OnClickListener {
    final BottomSheetDialog dialog;
    final MyDesignFragment fragment;

    PreviewClickListener(MyDesignFragment fragment, BottomSheetDialog bottomSheetDialog) {
        this.fragment = fragment;
        this.dialog = bottomSheetDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.dialog.dismiss();
        String str = "";
        // A null item, or a null or empty path, leaves an empty string, which is still sent as
        // img_path.
        if (!(this.fragment.selectedItem == null || this.fragment.selectedItem.getSampleImg() == null || this.fragment.selectedItem.getSampleImg().length() <= 0)) {
            str = this.fragment.selectedItem.getSampleImg();
        }
        Intent intent = new Intent(this.fragment.hostActivity, FullScreenActivity.class);
        // Width minus height above zero gives 0, otherwise 1, and a null item also gives 0. For
        // example, 1080 wide and 1920 high gives -840, so 1; a square gives a difference of 0, so
        // also 1.
        intent.putExtra("orientation", (this.fragment.selectedItem == null || this.fragment.selectedItem.getWidth() - this.fragment.selectedItem.getHeight() > 0.0f) ? 0 : 1);
        intent.putExtra("img_path", str);
        this.fragment.startActivity(intent);
    }
}
