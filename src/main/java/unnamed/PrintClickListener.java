/*
 * Prints the selected design's sample image. The image is loaded as a bitmap through the
 * fragment's imageLoader with ImageLoadListener and PrintBitmapTarget, and the target does the
 * printing.
 */
package unnamed;

import android.support.design.widget.BottomSheetDialog;
import android.view.View;

import com.bumptech.glide.Priority;

final class PrintClickListener implements View.OnClickListener {
    final BottomSheetDialog dialog;
    final MyDesignFragment fragment;

    PrintClickListener(MyDesignFragment fragment, BottomSheetDialog bottomSheetDialog) {
        this.fragment = fragment;
        this.dialog = bottomSheetDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.dialog.dismiss();
        // The loader is created on demand and stored back on the fragment, so later actions reuse
        // it.
        if (this.fragment.imageLoader == null) {
            MyDesignFragment myDesignFragment = this.fragment;
            myDesignFragment.imageLoader = new GlideImageLoader(myDesignFragment.hostActivity);
        }
        String str = "";
        if (!(this.fragment.selectedItem == null || this.fragment.selectedItem.getSampleImg() == null || this.fragment.selectedItem.getSampleImg().length() <= 0)) {
            str = this.fragment.selectedItem.getSampleImg();
        }
        // Without a sample image path, nothing loads and nothing prints, and no message is shown.
        if (!str.isEmpty()) {
            // IMMEDIATE priority asks Glide to run this load ahead of lower-priority requests.
            this.fragment.imageLoader.preloadBitmap(ImageFileUtils.toFileUrl(str), new ImageLoadListener(this.fragment), new PrintBitmapTarget(this.fragment), Priority.IMMEDIATE);
        }
    }
}
