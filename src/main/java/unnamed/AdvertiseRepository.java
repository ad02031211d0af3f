/*
 * Reads and writes advertisement rows in tbl_advertise_master through the app's content provider
 * at ADVERTISE_URI. Two queries split rows by their image-cache flags. One returns ads with the
 * banner or the logo flag at 0, the other ads with both flags at 1, and each maps its rows into
 * AdvertiseLink objects in adv_id order. insertAdvertiseRow stores server data and deleteAdvertise
 * removes a row. The two flag updaters each run one narrow update on a new thread. Each write ends
 * with a change notification on ADVERTISE_URI so observers of that Uri reload.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.core.database.providers.BusinessCardContentProvider;

import java.util.ArrayList;

public final class AdvertiseRepository {
    private Context context;
    /**
     * Public so the nested Runnables can reach it through their repository reference.
     */
    public ContentResolver contentResolver;


    public AdvertiseRepository(Context context) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
    }

    public final ArrayList<AdvertiseLink> getNonCachedAdvertises() {
        ArrayList<AdvertiseLink> advertiseLinks = new ArrayList<>();
        Cursor advIdCursor;
        // A null resolver yields an empty list rather than an exception.
        if (contentResolver != null) {
            // A row matches when either flag is 0, so an ad with a cached banner but no cached
            // logo is still returned. A row whose flags are NULL matches neither this query nor
            // the cached one.
            advIdCursor = contentResolver.query(BusinessCardContentProvider.ADVERTISE_URI, null, "is_banner_cache = ? OR is_logo_cache = ?", new String[]{"0", "0"}, "adv_id ASC");
            if (advIdCursor != null) {
                // moveToFirst returns false on an empty result, so the do-while body runs only
                // when at least one row exists.
                if (advIdCursor.moveToFirst()) {
                    do {
                        AdvertiseLink advertiseLink = new AdvertiseLink();
                        advertiseLink.setLinkId(advIdCursor.getInt(advIdCursor.getColumnIndex("adv_id")));
                        advertiseLink.setName(advIdCursor.getString(advIdCursor.getColumnIndex("adv_name")));
                        advertiseLink.setAppDescription(advIdCursor.getString(advIdCursor.getColumnIndex("adv_description")));
                        advertiseLink.setUrl(advIdCursor.getString(advIdCursor.getColumnIndex("play_url")));
                        advertiseLink.setCompressedImg(advIdCursor.getString(advIdCursor.getColumnIndex("banner_image")));
                        advertiseLink.setAppLogoThumbnailImg(advIdCursor.getString(advIdCursor.getColumnIndex("logo_image")));
                        // The flags are copied into the link so the flag updaters later write back
                        // whatever the caller sets on this same object.
                        advertiseLink.setIsBannerCache(advIdCursor.getInt(advIdCursor.getColumnIndex("is_banner_cache")));
                        advertiseLink.setIsLogoCache(advIdCursor.getInt(advIdCursor.getColumnIndex("is_logo_cache")));
                        advertiseLinks.add(advertiseLink);
                    } while (advIdCursor.moveToNext());
                }

                advIdCursor.close();
            }
        }
        new StringBuilder(" Total nonCache Advertise :").append(String.valueOf(advertiseLinks.size()));
        return advertiseLinks;
    }


    public final ArrayList<AdvertiseLink> getCachedAdvertises() {
        ArrayList<AdvertiseLink> advertiseLinks = new ArrayList<>();
        Cursor advIdCursor;
        if (contentResolver != null) {
            // Both flags must be 1. A row with one flag at 1 and the other at 0 therefore lands
            // only in the non-cached list.
            advIdCursor = contentResolver.query(BusinessCardContentProvider.ADVERTISE_URI, null, "is_banner_cache = ? AND is_logo_cache = ?", new String[]{"1", "1"}, "adv_id ASC");
            if (advIdCursor != null) {
                if (advIdCursor.moveToFirst()) {
                    do {
                        AdvertiseLink advertiseLink = new AdvertiseLink();
                        advertiseLink.setLinkId(advIdCursor.getInt(advIdCursor.getColumnIndex("adv_id")));
                        advertiseLink.setName(advIdCursor.getString(advIdCursor.getColumnIndex("adv_name")));
                        advertiseLink.setAppDescription(advIdCursor.getString(advIdCursor.getColumnIndex("adv_description")));
                        advertiseLink.setUrl(advIdCursor.getString(advIdCursor.getColumnIndex("play_url")));
                        advertiseLink.setCompressedImg(advIdCursor.getString(advIdCursor.getColumnIndex("banner_image")));
                        advertiseLink.setAppLogoThumbnailImg(advIdCursor.getString(advIdCursor.getColumnIndex("logo_image")));
                        advertiseLink.setIsBannerCache(advIdCursor.getInt(advIdCursor.getColumnIndex("is_banner_cache")));
                        advertiseLink.setIsLogoCache(advIdCursor.getInt(advIdCursor.getColumnIndex("is_logo_cache")));

                        advertiseLinks.add(advertiseLink);
                    } while (advIdCursor.moveToNext());
                }

                advIdCursor.close();
            }
        }
        new StringBuilder(" Total nonCache Advertise :").append(String.valueOf(advertiseLinks.size()));
        return advertiseLinks;
    }

    /**
     * Every stored adv_id, in ascending order.
     */
    public final ArrayList<Integer> getLocalAdvertiseIds() {
        ArrayList<Integer> advertiseIds = new ArrayList<>();
        if (contentResolver != null) {
            // Only adv_id is projected, since nothing else is read.
            Cursor advIdCursor = contentResolver.query(BusinessCardContentProvider.ADVERTISE_URI, new String[]{"adv_id"}, null, null, "adv_id ASC");
            if (advIdCursor != null) {
                // A fresh cursor sits before the first row, so moveToNext both starts and advances
                // the scan. An empty table or a null cursor gives an empty list.
                while (advIdCursor.moveToNext()) {
                    advertiseIds.add(advIdCursor.getInt(advIdCursor.getColumnIndex("adv_id")));
                }
                advIdCursor.close();
            }
        }
        return advertiseIds;
    }

    public final void deleteAdvertise(Integer advertiseId) {
        contentResolver.delete(BusinessCardContentProvider.ADVERTISE_URI, "adv_id = ?", new String[]{String.valueOf(advertiseId)});
        // Sent even when no row had the id and nothing was deleted.
        contentResolver.notifyChange(BusinessCardContentProvider.ADVERTISE_URI, null);
    }

    /**
     * Stores a link from the server: updates the row with its adv_id when it exists, else inserts
     * one. The cache flags are written from the link, so a changed ad has its images fetched again.
     */
    public final void insertAdvertiseRow(AdvertiseLink link, boolean exists) {
        try {
            ContentValues values = new ContentValues();
            values.put("adv_name", link.getName());
            values.put("adv_description", link.getAppDescription());
            values.put("play_url", link.getUrl());
            values.put("banner_image", link.getCompressedImg());
            values.put("logo_image", link.getAppLogoThumbnailImg());
            values.put("is_banner_cache", link.getIsBannerCache());
            values.put("is_logo_cache", link.getIsLogoCache());
            values.put("updated_time", ContentRowHelper.currentTimestamp());
            // exists comes from the caller. If it is true but no row has this adv_id, the update
            // changes nothing and the ad is not stored.
            if (exists) {
                contentResolver.update(BusinessCardContentProvider.ADVERTISE_URI, values, "adv_id =?", new String[]{String.valueOf(link.getLinkId())});
            } else {
                // adv_id and created_time are written only on insert, so an update keeps the row's
                // key and its original creation time.
                values.put("adv_id", link.getLinkId());
                values.put("created_time", ContentRowHelper.currentTimestamp());
                contentResolver.insert(BusinessCardContentProvider.ADVERTISE_URI, values);
            }
            // Skipped when any step above throws, because the catch only prints the trace.
            contentResolver.notifyChange(BusinessCardContentProvider.ADVERTISE_URI, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the link's banner-cache flag on a background thread.
     */
    public final void updateBannerFlag(AdvertiseLink link) {
        // Each call starts its own thread, so two calls for the same link finish in no set order.
        new Thread(new BannerFlagUpdate(this, link)).start();
    }

    /**
     * Writes the link's logo-cache flag on a background thread.
     */
    public final void updateLogoFlag(AdvertiseLink link) {
        // The flag value is read when the thread runs, not when this method is called.
        new Thread(new LogoFlagUpdate(this, link)).start();
    }

    /**
     * Runnable that writes only is_banner_cache for the link's adv_id. It keeps the repository to
     * reach its contentResolver and keeps the link to read the id and flag inside run.
     */
    static final class BannerFlagUpdate implements Runnable {
        final AdvertiseRepository repository;
        final AdvertiseLink link;


        BannerFlagUpdate(final AdvertiseRepository advertiseRepository, final AdvertiseLink advertiseLink) {
            this.repository = advertiseRepository;
            this.link = advertiseLink;
        }

        @Override
        public final void run() {
            try {
                ContentResolver contentResolver = repository.contentResolver;
                Uri uri = BusinessCardContentProvider.ADVERTISE_URI;
                ContentValues values = new ContentValues();
                // Read here on the worker thread, so the value written is whatever the link holds
                // at that moment.
                values.put("is_banner_cache", link.getIsBannerCache());
                contentResolver.update(uri, values, "adv_id =?", new String[]{String.valueOf(link.getLinkId())});
                repository.contentResolver.notifyChange(BusinessCardContentProvider.ADVERTISE_URI, null);
            }
            catch (Throwable e) {
                // Any failure, including a null resolver, is printed and dropped, and the caller
                // gets no signal.
                e.printStackTrace();
            }
        }
    }

    /**
     * Same shape as BannerFlagUpdate, but it touches only is_logo_cache and leaves the banner flag
     * and all other columns unchanged.
     */
    static final class LogoFlagUpdate implements Runnable {
        final AdvertiseRepository repository;
        final AdvertiseLink link;


        LogoFlagUpdate(final AdvertiseRepository advertiseRepository, final AdvertiseLink advertiseLink) {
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
}
