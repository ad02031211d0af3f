/*
 * Click handler for the premium option in the sticker editor's dialog. When the pager's visible
 * page is a StickerListFragment, it starts BaseFragmentActivity from that page with a new
 * PremiumFragment as the signup extra, then dismisses the editor's dialog. On any other page, or
 * before a page is made visible, the click does nothing.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ui.activity.BaseFragmentActivity;

final class PremiumClickListener implements View.OnClickListener {

    final StickerEditorFragment fragment;

    PremiumClickListener(StickerEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.pagerAdapter != null) {
            Fragment currentFrag = fragment.pagerAdapter.primaryFragment;
            if (currentFrag != null && currentFrag instanceof StickerListFragment) {
                StickerListFragment catFragment = (StickerListFragment) currentFrag;
                Intent playBillingIntent = new Intent(catFragment.activity, BaseFragmentActivity.class);
                playBillingIntent.putExtra("EXTRA_FRAGMENT_SIGNUP", new PremiumFragment());
                catFragment.startActivity(playBillingIntent);
                fragment.alertDialog.dismiss();
            }
        }
    }
}
