/*
 * Gives fragments a shared way to show and hide a blocking spinner dialog over their host
 * activity. The host is cached in activity on attach and cleared on detach, and each new dialog is
 * built on that reference, so showing must happen while attached. The spinner is created once and
 * reused, showing it also dismisses the second dialog field, and destroying the fragment dismisses
 * both.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.nra.postermaker.R;

public class BaseProgressFragment extends Fragment
{
    /**
     * Set in onAttach only when the context is an Activity; non-Activity contexts leave it
     * unchanged, and onDetach sets it back to null.
     */
    protected Activity activity;
    private ProgressDialog loadingDialog, progressDialog;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        setActivityFromContext(context);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // From API 23 up the Context overload sets the field, so this overload assigns it only on
        // older versions.
        if (Build.VERSION.SDK_INT < 23)
        {
            setActivityFromContext(activity);
        }
    }

    private void setActivityFromContext(Context context)
    {
        if (context instanceof Activity)
        {
            this.activity = (Activity) context;

        }

    }

    @Override
    public void onDetach()
    {
        activity = null;
        super.onDetach();
    }

    @Override
    public void onDestroy()
    {
        // Dismissed before super so no dialog window stays on screen after the fragment is
        // destroyed.
        dismissDialogs();
        super.onDestroy();
    }

    public final void dismissDialogs()
    {
        dismissLoadingDialog();
        dismissProgressDialog();
    }

    public final void showProgress()
    {
        if (loadingDialog == null)
        {
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setMessage(getString(R.string.please_wait));
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setIndeterminate(true);
            // Not cancelable, so back presses cannot close it; only dismissDialogs or onDestroy
            // hides it.
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } else
        {
            // Reuse keeps the last message set, which may be a custom one from
            // showProgressWithMessage rather than the please-wait text.
            if (!loadingDialog.isShowing())
                loadingDialog.show();
        }
        dismissProgressDialog();
    }

    public final void showProgressWithMessage(String message)
    {
        if (loadingDialog == null)
        {
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setMessage(message);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setIndeterminate(true);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } else
        {
            if (loadingDialog.isShowing())
            {
                loadingDialog.setMessage(message);
            }else if (!loadingDialog.isShowing())
            {
                loadingDialog.setMessage(message);
                loadingDialog.show();
            }
        }
        dismissProgressDialog();
    }

    private void dismissLoadingDialog()
    {
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
    }

    private void dismissProgressDialog()
    {
        if (progressDialog != null)
        {
            // Resets the bar to 0 before dismissing, so a later show starts from empty.
            progressDialog.setProgress(0);
            progressDialog.dismiss();
        }
    }
}
