/*
 * Writes a sample template's cache flag back to Tbl_sample_master through SAMPLE_URI without
 * blocking the caller. update hands the Card to a CacheFlagUpdate runnable on a new thread. The
 * runnable sets is_cache on the row whose json_id equals the card's jsonId and then notifies
 * observers of SAMPLE_URI.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.core.database.providers.BusinessCardContentProvider;

public final class ResourceCacheManager {
    private Context context;
    public ContentResolver contentResolver;

    public ResourceCacheManager(Context context) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
    }

    /**
     * Writes the card's is_cache flag to its sample row on a background thread.
     */
    public final void update(Card card) {
        new Thread(new CacheFlagUpdate(this, card)).start();
    }

    /**
     * Reads card.isCache and card.jsonId only when run executes, so changes made to the card after
     * update returns can still be written.
     */
    static final class CacheFlagUpdate implements Runnable {
        final ResourceCacheManager manager;
        final Card card;


        CacheFlagUpdate(final ResourceCacheManager resourceCacheManager, final Card sample) {
            this.manager = resourceCacheManager;
            this.card = sample;
        }

        @Override
        public final void run() {
            try {
                ContentResolver contentResolver = manager.contentResolver;
                Uri uri = BusinessCardContentProvider.SAMPLE_URI;
                ContentValues values = new ContentValues();
                values.put("is_cache", card.isCache);
                // Only is_cache changes. A jsonId with no matching row updates nothing, but the
                // notification is still sent.
                contentResolver.update(uri, values, "json_id =?", new String[]{String.valueOf(card.jsonId)});
                manager.contentResolver.notifyChange(BusinessCardContentProvider.SAMPLE_URI, null);
            }
            catch (Throwable e) {
                // Errors are printed and dropped, and the caller is not told.
                e.printStackTrace();
            }
        }
    }
}
