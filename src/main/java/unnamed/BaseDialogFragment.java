/*
 * Base for alert dialogs whose subclasses build the Dialog in createDialog, which serves both
 * onCreateDialog and showDialog; showDialog shows the dialog without a fragment transaction.
 * Subclasses act as the button click listener and pass chosen indices to the optional
 * DialogResultListener through notifyResult.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    protected DialogResultListener resultListener;

    protected abstract Dialog createDialog(Context context);

    protected BaseDialogFragment() {
    }

    public static void showDialog(BaseDialogFragment dialog, Context ctx) {
        // Runs the subclass onCreate by hand, with no saved state, so its arguments are read
        // before createDialog runs.
        dialog.onCreate(null);
        final Dialog d = dialog.createDialog(ctx);
        d.show();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog(getActivity());
    }

    public final void setListener(DialogResultListener listener) {
        this.resultListener = listener;
    }

    public final void notifyResult(int which) {
        if (this.resultListener != null) {
            this.resultListener.onResult(which);
        }
    }
}
