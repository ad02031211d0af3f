/*
 * Copies the selected design into a new stored row and shows the copy without a full reload. The
 * selected item is serialized with Gson and inserted through designDao. The returned id becomes
 * the copy's re-edit id.
 */
package unnamed;

import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.google.gson.Gson;

final class DuplicateClickListener implements View.OnClickListener {
    final BottomSheetDialog dialog;
    final MyDesignFragment fragment;

    DuplicateClickListener(MyDesignFragment fragment, BottomSheetDialog bottomSheetDialog) {
        this.fragment = fragment;
        this.dialog = bottomSheetDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.dialog.dismiss();
        int i = 0;
        // With no designDao, the sheet just closes and no message is shown.
        if (this.fragment.designDao != null) {
            String json = new Gson().toJson(this.fragment.selectedItem);
            // insertJsonData returns the new id as text; it must parse as an int, and only a value
            // above zero counts as success.
            int parseInt = Integer.parseInt(this.fragment.designDao.insertJsonData(json));
            if (parseInt > 0) {
                // The new entry is a separate copy, so the original entry keeps its own row id.
                // Index 1 places the copy right after the header at index 0.
                JsonListObj copy = new Gson().fromJson(json, JsonListObj.class);
                // Setting the id on the copy makes a later re-edit or delete of it target the new
                // row.
                copy.setReEdit_Id(parseInt);
                this.fragment.designs.add(1, copy);
                if (this.fragment.adapter != null) {
                    this.fragment.adapter.notifyDataSetChanged();
                    return;
                }
                return;
            }
            // i is still 0 here, which is Snackbar.LENGTH_LONG.
            Snackbar make = Snackbar.make(this.fragment.emptyView, "Failed to duplicate this template. please try Again Later.", i);
            make.show();
        }
    }
}
