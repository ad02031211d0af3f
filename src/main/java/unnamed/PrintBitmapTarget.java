/*
 * Receives the bitmap loaded by PrintClickListener and hands it to the Android print framework.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.print.PrintHelper;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nra.postermaker.R;

final class PrintBitmapTarget extends SimpleTarget {
    final MyDesignFragment fragment;

    PrintBitmapTarget(MyDesignFragment fragment) {
        this.fragment = fragment;
    }

    @Override // SimpleTarget
    public final void onResourceReady(@NonNull Object obj, @Nullable Transition loadInfo) {
        Bitmap bitmap = (Bitmap) obj;
        // Nothing prints if the bitmap is null or the host activity has gone.
        if (bitmap != null && ShareHelper.isActivityAlive(this.fragment.hostActivity)) {
            PrintHelper printHelper = new PrintHelper(this.fragment.hostActivity);
            // 1 is PrintHelper.SCALE_MODE_FIT, so the whole image fits on the page; the print job
            // is named after the app name plus _Print.
            printHelper.setScaleMode(1);
            printHelper.printBitmap(this.fragment.getString(R.string.app_name) + "_Print", bitmap);
        }
    }
}
