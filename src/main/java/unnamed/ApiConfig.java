package unnamed;

/**
 * Server settings, assigned once by BusinessCardApplication.onCreate from the native library before
 * AppConstants is first read (AppConstants builds its URLs from them when it initialises).
 */
public final class ApiConfig {
    /**
     * All null until assigned; reading AppConstants sooner would build its URLs from null.
     */
    public static String serviceName;
    public static String baseUrl;
    public static String bucketName;
    public static String advBaseUrl;
    public static String tutorialVideoUrl;
}
