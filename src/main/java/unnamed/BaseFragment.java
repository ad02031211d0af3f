/*
 * Base for fragments hosted by a BaseFragmentActivity. It keeps a typed reference to the host
 * while attached and writes to the host's toolbar. It also owns one lazily built progress dialog,
 * which onDestroy dismisses.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nra.postermaker.R;
import com.ui.activity.BaseFragmentActivity;

public class BaseFragment extends Fragment implements SerializableMarker {

    public BaseFragmentActivity baseActivity;
    private ProgressDialog progress;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast throws if the host is not a BaseFragmentActivity. The toolbar helpers below
        // dereference this field, so they must run between onAttach and onDetach.
        baseActivity = (BaseFragmentActivity) context;
    }

    @Override
    public void onDetach() {
        baseActivity = null;
        super.onDetach();
    }

    public void setToolbarTitle(String title) {
        if (baseActivity.toolbarTitle != null) {
            baseActivity.toolbarTitle.setText(title);
        }
    }

    public void setToolbarTitle(int title) {
        if (baseActivity.toolbarTitle != null) {
            baseActivity.toolbarTitle.setText(title);
        }
    }

    public void hideToolbar() {
        if (baseActivity.getSupportActionBar() != null) {
            baseActivity.getSupportActionBar().hide();
        }
    }


    /**
     * Dismisses the dialog without discarding it, so the next show reuses the same instance.
     */
    public void hideProgressBar() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    public void showProgressBarWithoutHide() {
        if (ShareHelper.isActivityAlive(baseActivity)) {

            // The dialog is built once and reused, and later calls only re-show it if it was
            // dismissed. It can't be cancelled by the user, so hideProgressBar has to be called to
            // remove it.
            if (progress == null) {
                progress = new ProgressDialog(baseActivity);
                progress.setMessage(getString(R.string.please_wait));
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setIndeterminate(true);
                progress.setCancelable(false);
                progress.show();
            } else if (!progress.isShowing()) {
                progress.show();
            }
        }
    }

    public BaseFragment createFragment(Bundle param) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgressBar();
    }
}
