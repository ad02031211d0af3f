/*
 * Shows a non-cancelable alert with a title, a message and up to three buttons, each present only
 * when its label is non-empty, and passes the pressed button to the result listener. newInstance
 * stores the texts in the arguments, onCreate copies them into fields, and createDialog builds the
 * dialog from those fields.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

public final class MessageDialog extends BaseDialogFragment {
    private String negativeText;
    private String neutralText;
    private String message;
    private String positiveText;
    private String title;

    /**
     * Empty defaults mean no buttons until onCreate loads the arguments.
     */
    public MessageDialog() {
        this.title = "";
        this.message = "";
        this.positiveText = "";
        this.negativeText = "";
        this.neutralText = "";
    }

    public static MessageDialog newInstance(String title, String message, String positive, String negative) {
        MessageDialog fragment = new MessageDialog();
        Bundle data = new Bundle();
        data.putString("TITLE", title);
        data.putString("MSG", message);
        data.putString("OK", positive);
        data.putString("CANCEL", negative);
        // The neutral label is always empty from this factory, so such dialogs never show a
        // neutral button.
        data.putString("NEUTRAL", "");
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.title = getArguments().getString("TITLE");
        this.message = getArguments().getString("MSG");
        this.positiveText = getArguments().getString("OK");
        this.negativeText = getArguments().getString("CANCEL");
        this.neutralText = getArguments().getString("NEUTRAL");
    }

    @Override
    protected final Dialog createDialog(Context context) {
        AlertDialog.Builder dialogBuilder;
        if (Build.VERSION.SDK_INT >= 21) {
            dialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            dialogBuilder = new AlertDialog.Builder(context);
        }
        dialogBuilder.setTitle(this.title);
        dialogBuilder.setMessage(this.message);
        // Back presses and outside touches cannot dismiss it, so the user closes it only through a
        // button.
        dialogBuilder.setCancelable(false);
        // A blank label drops that button, so passing an empty negative text gives a single-button
        // dialog.
        if (this.positiveText.length() != 0) {
            dialogBuilder.setPositiveButton(this.positiveText, this);
        }
        if (this.negativeText.length() != 0) {
            dialogBuilder.setNegativeButton(this.negativeText, this);
        }
        if (this.neutralText.length() != 0) {
            dialogBuilder.setNeutralButton(this.neutralText, this);
        }
        Dialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Integer.valueOf(which);
        // which is the DialogInterface button constant, BUTTON_POSITIVE -1, BUTTON_NEGATIVE -2 or
        // BUTTON_NEUTRAL -3, passed on without checks.
        super.notifyResult(which);
    }
}
