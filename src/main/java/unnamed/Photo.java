/*
 * Photo holds one MediaStore image row (id, display name, file path), built either from a cursor
 * row or from a Parcel. PhotoAdapter reads only its path.
 */
package unnamed;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

public final class Photo implements Parcelable {
    private final long id;
    private final String displayName;
    public final String path;

    private Photo(long id, String displayName, String path) {
        this.id = id;
        this.displayName = displayName;
        this.path = path;
    }

    /**
     * Reads the cursor's current row by column name, so the cursor must include _ID, DISPLAY_NAME
     * and DATA, as ImageCursorLoader's projection does. It does not move the cursor.
     */
    public static Photo fromCursor(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        return new Photo(id, displayName, path);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The write order of id, name and path must match the read order in Photo(Parcel).
        dest.writeLong(id);
        dest.writeString(displayName);
        dest.writeString(path);

    }

    protected Photo(Parcel in) {
        id = in.readLong();
        displayName = in.readString();
        path = in.readString();
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
