/*
 * Checks whether a content provider row with a given column value exists, and formats the current
 * time as a text timestamp.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ContentRowHelper {

    private ContentResolver resolver;
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public ContentRowHelper(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * Queries uri with the selection field_id = ? and the id as its argument. It returns true only
     * for a non-null cursor with at least one row, closing the cursor on both of those paths; a
     * null cursor yields false.
     */
    public final Boolean rowExists(Uri uri, String field_id, Long rowId){
        Cursor pq_cs = resolver.query(uri, null, field_id + " = ?", new String[] {String.valueOf(rowId)}, null);
        if (pq_cs != null ) {
            if (pq_cs.getCount() > 0 ) {
                StringBuilder sb = new StringBuilder();
                sb.append("row with ");
                sb.append(rowId);
                sb.append(" Exist");
                pq_cs.close();
                return  true;
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("row with ");
                sb.append(rowId);
                sb.append(" Not Exist");

                pq_cs.close();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Marked synchronized because the shared static SimpleDateFormat is not thread-safe. The
     * output follows yyyy-MM-dd HH:mm:ss in the default time zone.
     */
    public static synchronized String currentTimestamp() {
        Date dateTime = new Date();
        String date = dateFormat.format(dateTime);
        return date;
    }
}
