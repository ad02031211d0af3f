package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.core.database.providers.BusinessCardContentProvider;

/**
 * Writes back only the logo-cache flag for one ad, matched by adv_id. It never touches the banner
 * flag.
 */
public final class AdvertiseRepository$2 implements Runnable {
    final AdvertiseRepository repository;
    final AdvertiseLink link;


    public AdvertiseRepository$2(final AdvertiseRepository advertiseRepository, final AdvertiseLink advertiseLink) {
        this.repository = advertiseRepository;
        this.link = advertiseLink;
    }

    @Override
    public final void run() {
        try {
            ContentResolver contentResolver = repository.contentResolver;
            Uri uri = BusinessCardContentProvider.ADVERTISE_URI;
            ContentValues values = new ContentValues();
            values.put("is_logo_cache", link.getIsLogoCache());
            contentResolver.update(uri, values, "adv_id =?", new String[]{String.valueOf(link.getLinkId())});
            repository.contentResolver.notifyChange(BusinessCardContentProvider.ADVERTISE_URI, null);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
