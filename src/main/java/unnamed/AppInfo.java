package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Version details of the installed app and of the device, for the about screen and feedback mails.
 */
public final class AppInfo {
    public final Context context;

    public AppInfo(Context context) {
        this.context = context;
    }

    /**
     * The installed package's version code, or 0 when the package manager does not know it.
     */
    public int getVersionCode() {
        // The own package is looked up, so the null case is the package manager not knowing it.
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionCode : 0;
    }

    /**
     * The installed package's version name, or "" when the package manager does not know it.
     */
    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static String getPlatformVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsVersion() {
        // The API level as text, e.g. "28".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Returns null instead of throwing, so each getter can choose its own fallback.
     */
    private PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
