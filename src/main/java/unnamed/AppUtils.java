package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppUtils {

    /**
     * The installed package's versionCode, or 0 when the package manager does not know it.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
