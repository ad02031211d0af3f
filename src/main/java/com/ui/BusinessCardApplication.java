/*
 * Start-up code that runs before any screen. It copies endpoint settings from the native
 * server_config library into ApiConfig and derives folder names and sub-category ids from string
 * resources. It then initialises the database, the request queue, SessionManager preferences, ads,
 * notifications and crash reporting, in that order. Ad syncing runs only for users without a
 * purchase, and the catalog is loaded from offline data before a sync is dispatched.
 */
package com.ui;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.nra.postermaker.R;

import unnamed.ApiConfig;
import unnamed.AppDatabaseHelper;
import unnamed.AdvertiseSync;
import unnamed.SessionManager;
import unnamed.NotificationHelper;
import unnamed.AppContextHolder;
import unnamed.RequestManager;
import unnamed.CatalogSyncManager;
import unnamed.CrashReportInitializer;

public class BusinessCardApplication extends MultiDexApplication {
    private CatalogSyncManager syncManager;
    private AdvertiseSync advertiseSync;

    static {
        // The static block loads the library when the class is initialised, before any native
        // getter below can be called.
        System.loadLibrary("server_config");
    }

    public native String getServiceName();

    public native String getBucketName();

    public native String getAdvBaseUrl();

    public native String getTutorialVideoUrl();

    public native String getBaseUrl();

    /**
     * These are defaults that onCreate overwrites from resources; code that reads them before then
     * sees these values.
     */
    public static String folderPrefix = "AllImages";
    public static String appFolderName = "All";
    public static int bgSubCategoryId = 100;
    public static int stickerSubCategoryId = 95;
    public static int frameSubCategoryId = 98;

    @Override
    public void onCreate() {
        super.onCreate();

        String serviceName = getServiceName();
        String baseUrl = getBaseUrl();
        String bucketName = getBucketName();
        String advBaseUrl = getAdvBaseUrl();
        String tutorialVideoUrl = getTutorialVideoUrl();
        ApiConfig.serviceName = serviceName;
        // The stored base URL is the service name with the native base path appended to it, not
        // the raw native value.
        ApiConfig.baseUrl = ApiConfig.serviceName + baseUrl;
        ApiConfig.bucketName = bucketName;
        ApiConfig.advBaseUrl = advBaseUrl;
        ApiConfig.tutorialVideoUrl = tutorialVideoUrl;

        new StringBuilder("onCreate: \n Service_Name : ").append(ApiConfig.serviceName).append("\n Base_Url : ").append(ApiConfig.baseUrl)
                .append("\n Bucket_Name : ").append(ApiConfig.bucketName).append("\n Adv_Base_Url : ").append(ApiConfig.advBaseUrl)
                .append("\n Tutorial_Video_Url : ").append(ApiConfig.tutorialVideoUrl);

        // All whitespace is removed from the app name, so "My App" becomes the folder "MyApp" and
        // the prefix "MyApp_".
        appFolderName = getString(R.string.app_name).replaceAll("\\s+", "");
        folderPrefix = appFolderName + "_";
        // These resources must hold plain integers; anything else makes parseInt throw, and
        // start-up fails.
        bgSubCategoryId = Integer.parseInt(getString(R.string.bg_sub_cat_id));
        stickerSubCategoryId = Integer.parseInt(getString(R.string.sticker_sub_cat_id));
        frameSubCategoryId = Integer.parseInt(getString(R.string.frame_sub_cat_id));

        // init must receive the context before getInstance is called.
        AppDatabaseHelper.init(getApplicationContext());
        AppDatabaseHelper.getInstance();
        RequestManager.getInstance(getApplicationContext());
        SessionManager sessionManager = SessionManager.getInstance();
        // SessionManager is wired up by hand: first the context, then preferences named after the
        // package, then an editor for them. Later calls such as isPurchased, and the reminder
        // receiver, rely on this having run.
        Context context = sessionManager.context = getApplicationContext();
        sessionManager.preferences = sessionManager.context.getSharedPreferences(context.getApplicationInfo().packageName, sessionManager.mode);
        sessionManager.editor = sessionManager.preferences.edit();
        AppContextHolder.context = getApplicationContext();

        MobileAds.initialize(this, getString(R.string.ad_mob_app_id));

        NotificationHelper.Builder notificationBuilder = NotificationHelper.builder(this);
        int notificationType = NotificationHelper.NotificationType.Notification;
        // The alarm flag is reset and the builder is configured before setup hands the builder to
        // NotificationHelper.
        NotificationHelper.getInstance().alarmActive = false;
        notificationBuilder.notificationType = notificationType;
        notificationBuilder.showNotification = true;
        NotificationHelper.setup(notificationBuilder);
        CrashReportInitializer.init(this, new Crashlytics());

        advertiseSync = new AdvertiseSync(this);
        // Users with a purchase skip both stored-link processing and the advertise sync.
        if (!SessionManager.getInstance().isPurchased()) {
            advertiseSync.processStoredLinks();
            advertiseSync.syncAdvertises();
        }
        syncManager = new CatalogSyncManager(this);
        // Offline categories are loaded first, so catalog data is present before the sync is
        // dispatched.
        syncManager.loadOfflineCategories();
        syncManager.dispatchSync(1);
    }
}
