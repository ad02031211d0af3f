/*
 * Deletes the selected saved design after the user confirms in a dialog. The click closes the
 * bottom sheet and builds a yes/no MessageDialog. Its result callback removes the row through the
 * fragment's designDao by selectedItem's re-edit id, then reloads the whole list on success or
 * shows a Snackbar on failure. All state is read straight from the fragment, so selectedItem must
 * be set before the sheet opens.
 */
package unnamed;

import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.Snackbar;
import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
    final BottomSheetDialog dialog;
    final MyDesignFragment fragment;

    DeleteClickListener(MyDesignFragment fragment, BottomSheetDialog bottomSheetDialog) {
        this.fragment = fragment;
        this.dialog = bottomSheetDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The sheet closes first; if the host activity is no longer alive, nothing else appears.
        this.dialog.dismiss();
        try {
            MessageDialog newInstance = MessageDialog.newInstance("Delete !!", "Are you sure you want to delete this card? ", "Yes", "No");
            newInstance.setListener(new DialogResultListener() {
                @Override // DialogResultListener
                public final void onResult(int i) {
                    // Only a result of -1 acts; any other value leaves the stored designs
                    // untouched.
                    if (i == -1) {
                        if (DeleteClickListener.this.fragment.dataHelper == null || DeleteClickListener.this.fragment.designDao == null) {
                            // A duration of 0 is Snackbar.LENGTH_LONG.
                            Snackbar make = Snackbar.make(DeleteClickListener.this.fragment.emptyView, "Failed to delete this template. please try Again Later.", 0);
                            make.show();
                            return;
                        }
                        // deleteJsonData returns a count; only a value above zero counts as
                        // success, so zero or a negative value shows the failure message.
                        int deleteJsonData = DeleteClickListener.this.fragment.designDao.deleteJsonData(DeleteClickListener.this.fragment.selectedItem.getReEdit_Id().intValue());
                        if (deleteJsonData > 0) {
                            if (DeleteClickListener.this.fragment.designDao != null) {
                                // Reloading through loadDesigns rebuilds designs with its header
                                // slot and notifies the adapter, instead of removing a single
                                // position.
                                DeleteClickListener.this.fragment.loadDesigns(DeleteClickListener.this.fragment.designDao.getAllJsonData());
                            }
                        } else {
                            Snackbar make2 = Snackbar.make(DeleteClickListener.this.fragment.emptyView, "Failed to delete this template. please try Again Later.", 0);
                            make2.show();
                        }
                    }
                }
            });
            // The dialog is shown only while the host activity is alive; otherwise the listener is
            // built but can never fire.
            if (ShareHelper.isActivityAlive(this.fragment.hostActivity)) {
                MessageDialog.showDialog(newInstance, this.fragment.hostActivity);
            }
        } catch (Throwable th) {
            // Any failure while building or showing the dialog is only logged.
            th.printStackTrace();
        }
    }
}
