package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.core.database.providers.BusinessCardContentProvider;

import java.util.ArrayList;

public final class AdvertiseRepository {
    private Context context;
    public ContentResolver contentResolver;


    public AdvertiseRepository(Context context) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
    }

    /**
     * Returns ads whose banner or logo is not yet cached, in ascending adv_id order. A row matches
     * when either flag equals 0. A NULL flag does not match.
     */
    public final ArrayList<AdvertiseLink> getNonCachedAdvertises() {
        ArrayList<AdvertiseLink> advertiseLinks = new ArrayList<>();
        Cursor advIdCursor;
        // With no resolver, or a null cursor, the result is an empty list rather than null.
        if (contentResolver != null) {
            advIdCursor = contentResolver.query(BusinessCardContentProvider.ADVERTISE_URI, null, "is_banner_cache = ? OR is_logo_cache = ?", new String[]{"0", "0"}, "adv_id ASC");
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
     * Returns only ads with both banner and logo cached, meaning both flags equal 1, in ascending
     * adv_id order. A row with just one flag set appears in neither this list nor the non-cached
     * one only if the other flag is neither 0 nor 1.
     */
    public final ArrayList<AdvertiseLink> getCachedAdvertises() {
        ArrayList<AdvertiseLink> advertiseLinks = new ArrayList<>();
        Cursor advIdCursor;
        if (contentResolver != null) {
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

}
