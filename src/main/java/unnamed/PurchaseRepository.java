/*
 * Records purchased catalogs in tbl_purchase_items through PURCHASE_ITEMS_URI and supplies that
 * table's CREATE statement to the database helper. Rows carry an item_type, and catalogs are
 * stored as type 2 with a sample_id of 0. getCatalogIds reads only catalog rows, oldest update
 * first. touchCatalog resets a catalog's times so it moves to the end of that order.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.core.database.providers.BusinessCardContentProvider;

import java.util.ArrayList;

public final class PurchaseRepository {
    /**
     * Values stored in the item_type column, assigned in the static block at the end of the class.
     */
    private static final Integer TYPE_SAMPLE;
    private static final Integer TYPE_CATALOG;


    private Context context;
    private ContentResolver contentResolver;
    private ContentRowHelper timeProvider;

    public PurchaseRepository(Context context) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
        this.timeProvider = new ContentRowHelper(context);
    }


    public final void addCatalogItem(int catalogId) {
        try {
            ContentResolver contentResolver = this.contentResolver;
            Uri uri = BusinessCardContentProvider.PURCHASE_ITEMS_URI;
            ContentValues values = new ContentValues();
            values.put("catalog_id", catalogId);
            // Each call inserts a new row even if the catalog is already recorded, so
            // getCatalogIds can return the same id more than once.
            values.put("sample_id", 0);
            values.put("item_type", TYPE_CATALOG);
            values.put("create_time", ContentRowHelper.currentTimestamp());
            values.put("update_time", ContentRowHelper.currentTimestamp());
            uri = contentResolver.insert(uri, values);
            new StringBuilder("insert sample @ - ").append(uri);
            // Notifies on the inserted row's Uri, not on PURCHASE_ITEMS_URI as touchCatalog does.
            this.contentResolver.notifyChange(uri, null);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public final ArrayList<Integer> getCatalogIds() {
        ArrayList<Integer> items = new ArrayList<>();
        Cursor c = contentResolver.query(
                BusinessCardContentProvider.PURCHASE_ITEMS_URI, null, "item_type = ?",
                new String[]{String.valueOf(TYPE_CATALOG)}, "update_time ASC");
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    Integer id = c.getInt(c.getColumnIndex("catalog_id"));
                    items.add(id);
                } while (c.moveToNext());
            }
            c.close();
        }
        new StringBuilder(" Total Catalog Id : ").append(String.valueOf(items.size()));
        return items;
    }


    public final void touchCatalog(int catalogId) {
        ContentResolver contentResolver = this.contentResolver;
        Uri uri = BusinessCardContentProvider.PURCHASE_ITEMS_URI;
        ContentValues values = new ContentValues();
        values.put("create_time", ContentRowHelper.currentTimestamp());
        values.put("update_time", ContentRowHelper.currentTimestamp());
        // Matches by catalog_id without checking item_type, so every row with this catalog id gets
        // the new times.
        contentResolver.update(uri, values, "catalog_id =?", new String[]{String.valueOf(catalogId)});
        this.contentResolver.notifyChange(BusinessCardContentProvider.PURCHASE_ITEMS_URI, null);
    }


    /**
     * Returned as plain SQL so the helper can run it both on creation and when rebuilding the
     * table during upgrade. AUTOINCREMENT keeps SQLite from reusing ids of deleted rows.
     */
    public static String getPurchaseTableSql() {
        return "CREATE TABLE tbl_purchase_items(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,item_type INTEGER,catalog_id INTEGER,sample_id INTEGER,create_time DATETIME,update_time DATETIME)";
    }

    static {
        TYPE_SAMPLE = 1;
        TYPE_CATALOG = 2;
    }
}
