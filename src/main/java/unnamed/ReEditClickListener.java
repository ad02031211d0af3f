/*
 * Reopens the selected design for editing along the same path as a card tap: it closes the sheet
 * and calls showInterstitialAd, which leads to openSelectedTemplate.
 */
package unnamed;

import android.support.design.widget.BottomSheetDialog;
import android.view.View;

final class ReEditClickListener implements View.OnClickListener {
    final BottomSheetDialog dialog;
    final MyDesignFragment fragment;

    ReEditClickListener(MyDesignFragment fragment, BottomSheetDialog bottomSheetDialog) {
        this.fragment = fragment;
        this.dialog = bottomSheetDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.dialog.dismiss();
        this.fragment.showInterstitialAd();
    }
}
