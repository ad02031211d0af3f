/*
 * Carries grid events from the saved-art adapter into the fragment. The add-new card runs the
 * permission gate before the picker. A tap on a thumbnail stores its file URL and either shows a
 * loaded interstitial or opens the editor directly, and a long press asks for confirmation before
 * deletion.
 */
package unnamed;

import android.Manifest;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

final class MyArtItemListener implements ItemActionListener {
    final MyArtFragment fragment;

    MyArtItemListener(MyArtFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only the add-new card, which always reports position 0 with its button view, takes this
        // branch.
        if (view != null && position == 0) {
            List<String> perms = new ArrayList<>();
            fragment.addPermissionIfNeeded(perms, Manifest.permission.CAMERA);
            fragment.addPermissionIfNeeded(perms, Manifest.permission.READ_EXTERNAL_STORAGE);
            fragment.addPermissionIfNeeded(perms, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (perms.size() > 0) {
                fragment.requestPermissions(perms.toArray(new String[perms.size()]), 123);
            } else {
                fragment.startImagePicker();
            }
        }
    }

    @Override
    public void onItemClick(int position, String value) {
        // Stored before branching, so the interstitial's close callback can read the path.
        fragment.pendingImagePath = value;
        if (!SessionManager.getInstance().isPurchased()) {
            // A null or not yet loaded ad falls through to opening the editor immediately, so the
            // tap is not lost.
            boolean isLoaded = fragment.interstitialAd != null ? fragment.interstitialAd.isLoaded() : false;
            if (isLoaded) {
                fragment.interstitialAd.show();
            } else {
                fragment.openEditor(fragment.pendingImagePath);
            }
        } else {
            fragment.openEditor(fragment.pendingImagePath);
        }
    }

    @Override
    public void onItemClick(int position, Object value) {

    }

    @Override
    public void onItemChecked(final int position, Boolean isChecked) {
        try {
            MessageDialog dialog = MessageDialog.newInstance("Delete !!", "Are you sure you want to delete this image? ",
                    "Yes", "No");
            // The confirm listener is given this listener and reaches the fragment through it. The
            // dialog is shown only while the activity is alive, and any exception is just logged.
            dialog.setListener(new DeleteConfirmListener(this, position));
            if (ShareHelper.isActivityAlive(fragment.activity)) {
                MessageDialog.showDialog(dialog, fragment.activity);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
