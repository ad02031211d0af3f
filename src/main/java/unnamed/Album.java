/*
 * Album is a Parcelable value describing one image folder: a bucket id, a display name and a cover
 * path, plus last-modified and total-count fields that the constructor fixes. ImageCursorLoader
 * uses bucketId to decide which images to query.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class Album implements Parcelable {
    /**
     * This bucket id stands for every folder, and ImageCursorLoader drops its bucket filter when
     * it sees it.
     */
    public static final String ALL_BUCKETS_ID = "-1";
    public final String bucketId;
    private final String coverPath;
    private final long lastModified;
    private final String name;
    private final long totalCount;

    public Album(String bucketId, String name, String coverPath) {
        this.bucketId = bucketId;
        // The constructor always stores -1 and 0 for these two fields, so only an Album read from
        // a Parcel can carry other values.
        this.lastModified = -1L;
        this.name = name;
        this.totalCount = 0;
        this.coverPath = coverPath;
    }


    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in Album(Parcel) exactly, because Parcel
        // values are read by position and carry no names.
        dest.writeString(bucketId);
        dest.writeLong(lastModified);
        dest.writeString(name);
        dest.writeLong(totalCount);
        dest.writeString(coverPath);

    }

    protected Album(Parcel in) {
        bucketId = in.readString();
        lastModified = in.readLong();
        name = in.readString();
        totalCount = in.readLong();
        coverPath = in.readString();
    }

    public static final Parcelable.Creator<Album> CREATOR = new Parcelable.Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            return new Album(source);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
