/*
 * Click handler that closes the host fragment's dialog; fragment.dialog must be non-null when the
 * click arrives.
 */
package unnamed;

import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
    final BackgroundFragment fragment;

    DismissDialogListener(BackgroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.dialog.dismiss();
    }
}
