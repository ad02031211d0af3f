/*
 * Persists design JSON strings in the tbl_re_edit table via RE_EDIT_URI so saved work can be
 * listed and reopened. insertJsonData returns the new row's id as a string. getAllJsonData parses
 * each stored string with Gson into a JsonListObj and attaches that row id, which updateJsonData
 * and deleteJsonData then use to address rows. Entries are listed with the most recently updated
 * first.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.core.database.providers.BusinessCardContentProvider;
import com.google.gson.Gson;

import java.util.ArrayList;

public final class JsonDataRepository {
    private Context context;
    private ContentResolver contentResolver;

    public JsonDataRepository(Context context) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
    }


    public final String insertJsonData(final String jsonData)
    {
        // Returned unchanged when the insert throws, including when insert returns null and
        // reading its path segment fails.
        String jsonId = "-1";
        try {
            ContentResolver contentResolver = this.contentResolver;
            Uri uri = BusinessCardContentProvider.RE_EDIT_URI;
            ContentValues values = new ContentValues();
            values.put("json_data", jsonData);
            values.put("created_time", ContentRowHelper.currentTimestamp());
            values.put("updated_time", ContentRowHelper.currentTimestamp());
            uri = contentResolver.insert(uri, values);

            new StringBuilder("insert json_data @ - ").append(uri);
            new StringBuilder("insert ID @ - ").append(uri.getLastPathSegment());
            // The last segment of the returned row Uri is taken as the id, so a Uri ending in /7
            // gives "7".
            jsonId=uri.getLastPathSegment();
        }
        catch (Throwable e) {
            e.printStackTrace();

        }

        return jsonId;
    }

    public final ArrayList<JsonListObj> getAllJsonData() {
        ArrayList<JsonListObj> listItems = new ArrayList<>();
        Cursor c = contentResolver.query(
                BusinessCardContentProvider.RE_EDIT_URI, null, null,
                null, "updated_time DESC");
        if (c != null) {
            if (c.moveToFirst()) {
                do {

                    String jsonData = c.getString(c.getColumnIndex("json_data"));

                    JsonListObj listObj = new Gson().fromJson(jsonData,
                            JsonListObj.class);
                    // The row id is attached after parsing so callers can later update or delete
                    // this entry by it.
                    listObj.setReEdit_Id(c.getInt(c.getColumnIndex("id")));
                    listItems.add(listObj);
                } while (c.moveToNext());
            }
            c.close();
        }
        new StringBuilder(" Total Json Id :").append(String.valueOf(listItems.size()));
        return listItems;
    }

    public final int deleteJsonData(int id) {
        // Returns the number of rows removed, which is 0 when no row has this id. No change
        // notification is sent, unlike updateJsonData.
        return contentResolver.delete(BusinessCardContentProvider.RE_EDIT_URI,
                "id = ".concat(String.valueOf(id)), null);
    }

    public final void updateJsonData(String json, int id) {
        ContentResolver contentResolver = this.contentResolver;
        Uri uri = BusinessCardContentProvider.RE_EDIT_URI;
        ContentValues values = new ContentValues();
        values.put("json_data", json);
        // Refreshing updated_time moves this entry to the front of getAllJsonData's newest-first
        // list.
        values.put("updated_time", ContentRowHelper.currentTimestamp());
        contentResolver.update(uri, values, "id =?", new String[]{String.valueOf(id)});
        this.contentResolver.notifyChange(BusinessCardContentProvider.RE_EDIT_URI,
                null);
    }
}
