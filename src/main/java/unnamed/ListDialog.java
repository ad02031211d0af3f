/*
 * Shows a titled list of strings with a Cancel button and reports the index of the tapped entry.
 * newInstance stores the options and title in the fragment arguments, onCreate reads them back,
 * and createDialog builds the AlertDialog with this class as the listener for both the items and
 * Cancel.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

public final class ListDialog extends BaseDialogFragment {
    private ArrayList<String> options;
    private String title;

    public ListDialog() {
    }

    public static ListDialog newInstance(ArrayList<String> fonts, String title) {
        ListDialog fragment = new ListDialog();
        Bundle data = new Bundle();
        data.putSerializable("stockOptions", fonts);
        data.putSerializable("title", title);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title was stored with putSerializable, but getString still returns it because the
        // value is a String.
        this.options = (ArrayList) getArguments().getSerializable("stockOptions");
        this.title = getArguments().getString("title");
    }

    @Override
    protected final Dialog createDialog(Context context) {
        AlertDialog.Builder dialogBuilder;
        // API 21 and up get the light Material alert theme; older versions use the default.
        if (Build.VERSION.SDK_INT >= 21) {
            dialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            dialogBuilder = new AlertDialog.Builder(context);
        }
        dialogBuilder.setTitle(this.title);
        String[] optionsArray = new String[this.options.size()];
        for (int i = 0; i < this.options.size(); i++) {
            optionsArray[i] = (String) this.options.get(i);
        }
        dialogBuilder.setItems(optionsArray, this);
        dialogBuilder.setNegativeButton("Cancel", this);
        return dialogBuilder.create();
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        // Cancel arrives as DialogInterface.BUTTON_NEGATIVE (-2) and fails this range test, so
        // only list indices reach notifyResult; with three options, tapping the second reports 1.
        if (i >= 0 && i < this.options.size()) {
            this.options.get(i);
            super.notifyResult(i);
        }
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }
}
