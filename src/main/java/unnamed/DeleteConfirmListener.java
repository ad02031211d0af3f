/*
 * Handles the answer from the delete confirmation dialog for one saved-art thumbnail. On the
 * positive button it deletes the file at the stored list position, then removes that entry from
 * the fragment's shared list and refreshes the grid and empty view. If the file cannot be deleted,
 * or the entry has no path, it shows a snackbar instead.
 */
package unnamed;

import android.content.DialogInterface;
import android.support.design.widget.Snackbar;

import java.io.File;

final class DeleteConfirmListener implements DialogResultListener {
    final MyArtItemListener listener;
    final int position;

    DeleteConfirmListener(MyArtItemListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onResult(int type) {
        if (type == DialogInterface.BUTTON_POSITIVE) {
            // Position 0 holds the null add-new entry, so only positions above it can be deleted.
            if (listener.fragment.fileStore != null && listener.fragment.adapter != null && position > 0) {
                String path = listener.fragment.artFiles.get(position) != null ? listener.fragment.artFiles.get(position).getAbsolutePath() : "";
                if (!path.isEmpty()) {
                    File deleteFile = new File(path);
                    if (deleteFile.delete()) {
                        // The entry is removed only after the file is gone from disk, which keeps
                        // the list in step with the folder.
                        listener.fragment.artFiles.remove(position); // remove the deleted image from the list
                        listener.fragment.adapter.notifyDataSetChanged();
                        listener.fragment.updateEmptyView();
                    } else {
                        Snackbar.make(listener.fragment.recyclerView, "Failed to delete this image. please try Again Later.", Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    Snackbar.make(listener.fragment.recyclerView, "Failed to delete this image. please try Again Later.", Snackbar.LENGTH_LONG).show();
                }
            }
        }
    }
}
