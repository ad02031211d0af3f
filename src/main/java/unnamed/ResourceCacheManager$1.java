package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.core.database.providers.BusinessCardContentProvider;

/**
 * Writes back the is_cache flag of one sample, matched by json_id, then notifies observers of the
 * sample URI.
 */
public final class ResourceCacheManager$1 implements Runnable {
    final ResourceCacheManager manager;
    final Card card;


    public ResourceCacheManager$1(final ResourceCacheManager resourceCacheManager, final Card sample) {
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
            contentResolver.update(uri, values, "json_id =?", new String[]{String.valueOf(card.jsonId)});
            manager.contentResolver.notifyChange(BusinessCardContentProvider.SAMPLE_URI, null);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
