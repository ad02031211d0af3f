/*
 * Builds a CursorLoader over external-storage images that returns id, name, file path and date
 * taken, sorted newest first. The results are limited to one bucket unless the album is null or is
 * the all-buckets album.
 */
package unnamed;

import android.content.Context;
import android.content.CursorLoader;
import android.net.Uri;
import android.provider.MediaStore;

public final class ImageCursorLoader extends CursorLoader {
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN,
    };

    /**
     * The constructor is private, so create is the only way to build one.
     */
    private ImageCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    public static CursorLoader create(Context context, Album album) {
        // Rows are kept when their size is above 0 or is unknown (null).
        if (album == null || Album.ALL_BUCKETS_ID.equals(album.bucketId)) {
            return new ImageCursorLoader(context,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION,
                    MediaStore.Images.Media.SIZE + " > ? or " + MediaStore.Images.Media.SIZE + " is null",
                    new String[]{String.valueOf(0)},
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");
        }

        // The size test is wrapped in parentheses so the bucket match applies to both halves.
        // Without them, images with a null size from every bucket would also match.
        return new ImageCursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION,
                MediaStore.Images.Media.BUCKET_ID + " = ?" + " and " + "(" + MediaStore.Images.Media.SIZE + " > ? or " + MediaStore.Images.Media.SIZE + " is null)",
                new String[]{album.bucketId, String.valueOf(0)},
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
    }
}
