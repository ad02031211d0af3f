package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The app's preferences. BusinessCardApplication sets context, preferences and editor by hand
 * right after the first getInstance().
 */
public class SessionManager {
    private static SessionManager instance;

    public Context context;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    public int mode = Context.MODE_PRIVATE;

    /**
     * The instance made here has null preferences and editor, so every getter and setter throws
     * until the application fills them in.
     */
    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public String getSessionToken() {
        return preferences.getString("session_token", "");
    }

    public void setSessionToken(String token) {
        // commit() writes to disk synchronously on the calling thread and returns once the write
        // is done.
        editor.putString("session_token", token).commit();
    }

    /**
     * Written by CatalogSyncManager under this key after each category sync.
     */
    public String getLastSyncTime() {
        // "0" until a sync time has been stored.
        return preferences.getString("category_last_sync", "0");
    }

    public String getAdvertiseLastSync() {
        return preferences.getString("advertise_last_sync", "0");
    }

    public void saveAdvertiseLastSync(String lastSyncTime) {
        // The stored value is whatever string the caller passes; nothing here parses or checks it.
        editor.putString("advertise_last_sync", lastSyncTime).commit();
    }

    /**
     * The one purchase: the ad-free / premium version.
     */
    public boolean isPurchased() {
        return preferences.getBoolean("is_purchased", false);
    }

    public void setPurchased(boolean purchased) {
        editor.putBoolean("is_purchased", purchased).commit();
    }

    public boolean isPurchaseSaved() {
        return preferences.getBoolean("is_purchase_saved", false);
    }

    public void setPurchaseSaved(boolean saved) {
        editor.putBoolean("is_purchase_saved", saved).commit();
    }

    public String getAdFreePrice() {
        return preferences.getString("ad_free_price", "");
    }

    public void setAdFreePrice(String price) {
        editor.putString("ad_free_price", price).commit();
    }

    public void setSkuId(String skuId) {
        editor.putString("sku_id", skuId).commit();
    }

    public boolean isReminderEnabled() {
        // Reminders are on until the user turns them off.
        return preferences.getBoolean("is_reminder_enabled", true);
    }

    public String getAppFirstTimeDay() {
        return preferences.getString("app_first_time_day", "");
    }

    /**
     * Written once, by the launcher, in DateUtils' stored form.
     */
    public void setAppFirstTimeDay(String day) {
        editor.putString("app_first_time_day", day).commit();
    }

    /**
     * "h:mm a" in the default locale, as AlarmReceiver parses it; 10:00 AM until one is saved.
     */
    public String getReminderTime() {
        // Today at 10:00; seconds and milliseconds are left as they are, but "h:mm a" does not
        // show them.
        Calendar tenAm = Calendar.getInstance();
        tenAm.set(Calendar.HOUR_OF_DAY, 10);
        tenAm.set(Calendar.MINUTE, 0);
        // The default is formatted anew on each call, so its AM/PM text follows the current
        // default locale.
        return preferences.getString("reminder_time", new SimpleDateFormat("h:mm a", Locale.getDefault()).format(tenAm.getTime()));
    }
}
