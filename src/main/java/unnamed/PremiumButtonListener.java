/*
 * Click handler for the premium option. When the visible pager page is a catalog page, that page
 * starts BaseFragmentActivity with a new PremiumFragment in the EXTRA_FRAGMENT_SIGNUP extra, and
 * then the fragment's dialog is dismissed.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ui.activity.BaseFragmentActivity;

final class PremiumButtonListener implements View.OnClickListener {
    final BackgroundFragment fragment;

    PremiumButtonListener(BackgroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.pagerAdapter != null) {
            Fragment current = fragment.pagerAdapter.primaryFragment;
            // On the pick-your-own page, or before any page is shown, the click does nothing and
            // the dialog stays open.
            if (current != null && current instanceof BackgroundListFragment) {
                BackgroundListFragment listFragment = (BackgroundListFragment) current;

                Intent intent = new Intent(listFragment.hostActivity, BaseFragmentActivity.class);
                intent.putExtra("EXTRA_FRAGMENT_SIGNUP", new PremiumFragment());

                listFragment.startActivity(intent);
                fragment.dialog.dismiss();
            }
        }
    }
}
