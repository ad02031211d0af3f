/*
 * Connects a RecyclerView of photos to a MediaStore query. setup attaches the Activity and
 * installs a PhotoAdapter, and loadAlbum starts loader id 1 with the album in its arguments. The
 * callbacks then build the ImageCursorLoader and swap each result cursor into the adapter. setup
 * must run before loadAlbum.
 */
package unnamed;

import android.app.Activity;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

public final class PhotoPickerLoader extends BaseLoaderHost {
    public PhotoAdapter adapter;
    private PhotoAdapter.SelectionListener listener;

    @Override
    public final void onLoadFinished(Loader<Cursor> loaderId, Cursor cursor) {
        Cursor cursor2 = (Cursor) cursor;
        adapter.swapCursor(cursor2);

        if (listener != null) {
            // Reports the adapter's item count after the swap.
            listener.onItemCountChanged(adapter.getItemCount());
        }
    }

    public final void setup(@NonNull Activity activity, @NonNull RecyclerView mRecyclerView, PhotoAdapter.SelectionListener listener,int max_album_number,int column,int mode) {
        attach(activity);
        this.listener = listener;

        adapter = new PhotoAdapter(activity, mode,column);
        adapter.listener = this.listener;
        adapter.maxCount = max_album_number;

        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        final Album album = (Album) args.getParcelable("ARGS_ALBUM");
        if (album == null) {
            // If the arguments hold no album, no loader is created.
            return null;
        }
        return ImageCursorLoader.create(context, album);
    }
    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
        // The reset loader's cursor is about to become unavailable, so null is passed to the
        // adapter in its place.
        adapter.swapCursor((Cursor) null);

    }

    public final void loadAlbum(Album album) {
        Bundle args = new Bundle();
        args.putParcelable("ARGS_ALBUM", album);
        // If loader 1 already exists, initLoader reuses it and does not pass these arguments to
        // onCreateLoader again.
        loaderManager.initLoader(1, args, this);
    }
}
