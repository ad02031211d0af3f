/*
 * Holds app-wide settings: fixed cache and network timeouts, service endpoint URLs built by
 * appending endpoint names to base addresses from ApiConfig, and mutable static flags and paging
 * or layout counts shared across the app.
 */
package unnamed;

public final class AppConstants {
    /**
     * Twelve hours expressed in minutes: 60 * 12 = 720.
     */
    public static final Integer cacheMinutes = 60 * 12;
    /**
     * Resource files sit under the "resource/" path appended to ApiConfig.bucketName.
     */
    public static final String resourceUrl = ApiConfig.bucketName + "resource/";
    /**
     * These flags are not final, so any class may change them at run time, and readers see the
     * current value.
     */
    public static boolean isFirstLaunch = false;
    public static boolean isSyncEnabled = true;
    public static boolean debugAdsEnabled = false;
    public static int startPage = 1;
    public static int initialCount = 0;
    public static int maxItems = 10;
    public static int gridColumns = 9;
    public static int listColumns = 4;
    public static boolean adsRemoved = false;
    public static boolean billingDebugEnabled = false;
    /**
     * Canvas orientation as the screens pass it: 1 when the canvas is not wider than tall, else 0.
     */
    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_LANDSCAPE = 0;
    /**
     * Purchase flags are reset to this when no purchase is owned.
     */
    public static final boolean DEFAULT_PURCHASED = false;
    /**
     * Both timeouts are in milliseconds: 60 * 1000 = 60000, one minute.
     */
    public static final Integer requestTimeoutMs = 60 * 1000;
    public static final Integer connectTimeoutMs = 60 * 1000;
    private static final String baseUrl = ApiConfig.baseUrl;
    /**
     * Only linkWithLastSyncUrl uses this alternate base; every other endpoint below except
     * serverUrl is built on baseUrl.
     */
    private static final String baseUrlAlt = ApiConfig.advBaseUrl;
    public static final String loginForGuestUrl = baseUrl + "doLoginForGuest";
    public static final String sampleDataWebpUrl = baseUrl + "getJsonSampleDataWithLastSyncTime_webp";
    public static final String deletedJsonIdUrl = baseUrl + "getDeletedJsonId";
    public static final String deletedCatalogIdUrl = baseUrl + "getDeletedCatalogId";
    public static final String jsonDataUrl = baseUrl + "getJsonData";
    public static final String linkWithLastSyncUrl = baseUrlAlt + "getLinkWithLastSyncTime";
    public static final String registerDeviceUrl = baseUrl + "registerUserDeviceByDeviceUdid";
    public static final String catalogBySubCategoryUrl = baseUrl + "getCatalogBySubCategoryId";
    public static final String imagesByCatalogUrl = baseUrl + "getImagesByCatalogId";
    public static final String catalogBySubCategoryWithSyncUrl = baseUrl + "getCatalogBySubCategoryIdWithLastSyncTime";
    public static final String saveUserFeedsUrl = baseUrl + "saveUserFeeds";
    public static final String serverUrl = ApiConfig.serviceName;
}
