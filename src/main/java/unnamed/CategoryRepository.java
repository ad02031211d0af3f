/*
 * Stores catalog sync entries in the sync_history table via SYNC_HISTORY_URI and reads them back
 * as Category objects. Rows are inserted with a creation time of now but with an updated_time
 * supplied by the Category. That updated_time decides the newest-first order getAllCategories
 * returns. updateCategory matches rows by catalog id rather than row id, and each loaded Category
 * gets a gradient id folded from its row id.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.core.database.providers.BusinessCardContentProvider;

import java.util.ArrayList;

public final class CategoryRepository {
    private Context context;
    public ContentResolver contentResolver;


    public CategoryRepository(Context context) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
    }

    public final void insertCategory(final Category category) {
        try {
            ContentResolver contentResolver = this.contentResolver;
            Uri uri = BusinessCardContentProvider.SYNC_HISTORY_URI;
            new StringBuilder("Category : ").append(category.toString());

            ContentValues values = new ContentValues();
            values.put("sync_catalog_id", category.getCatalogId());
            values.put("sync_catalog_name", category.getName());
            values.put("is_offline", category.getIs_offline());
            values.put("offline_json", category.getOffline_json());
            // created_at is stamped locally while updated_time is copied from the category, so
            // list order follows the category's own time.
            values.put("created_at", ContentRowHelper.currentTimestamp());
            values.put("updated_time", category.getUpdatedAt());
            // No change notification follows this insert, unlike updateCategory.
            uri = contentResolver.insert(uri, values);
            new StringBuilder("insert category @ - ").append(uri);
        }
        catch (Throwable e) {
            // Failures, including a null resolver, are printed and swallowed, so nothing signals
            // that the row was not stored.
            e.printStackTrace();
        }
    }

    public final ArrayList<Category> getAllCategories() {
        ArrayList<Category> categories = new ArrayList<>();
        Cursor c = contentResolver.query(
                BusinessCardContentProvider.SYNC_HISTORY_URI, null, null,
                null, "updated_time DESC");
        // A null cursor gives an empty list.
        if (c != null) {
            if (c.moveToFirst()) {
                Category category;

                do {
                    category = new Category();

                    category.setName(c.getString(c.getColumnIndex("sync_catalog_name")));
                    category.setId(c.getInt(c.getColumnIndex("id")));
                    category.setCatalogId(c.getInt(c.getColumnIndex("sync_catalog_id")));
                    category.setIs_offline(c.getInt(c.getColumnIndex("is_offline")));
                    category.setOffline_json(c.getString(c.getColumnIndex("offline_json")));
                    // The gradient is derived from the row id, so a row keeps the same gradient
                    // across loads.
                    category.setGradient_id(toGradientId(c.getInt(c.getColumnIndex("id"))));
                    categories.add(category);
                } while (c.moveToNext());
            }
            c.close();
        }
        new StringBuilder(" Total Category :").append(String.valueOf(categories.size()));
        return categories;
    }

    public final void updateCategory(final Category category) {
        ContentResolver contentResolver = this.contentResolver;
        Uri uri = BusinessCardContentProvider.SYNC_HISTORY_URI;
        new StringBuilder("Category : ").append(category.toString());
        ContentValues values = new ContentValues();
        values.put("sync_catalog_name", category.getName());
        values.put("updated_time", category.getUpdatedAt());
        // Every row with this sync_catalog_id is updated, and only the name and updated_time
        // change. is_offline and offline_json stay as stored.
        contentResolver.update(uri, values, "sync_catalog_id =?", new String[]{String.valueOf(category.getCatalogId())});
        this.contentResolver.notifyChange(BusinessCardContentProvider.SYNC_HISTORY_URI, null);
    }


    // Folds a row id into the range of at most 25 gradients
    private static int toGradientId(int gradientId ) {
        // Each pass lowers the value by 24, so 30 becomes 6, and 50 becomes 26 and then 2. Values
        // of 25 or less, including 0 and negatives, come back unchanged.
        while (gradientId  > 25) {
            gradientId  -= 25;
            gradientId++;
        }
        return gradientId ;
    }

}
