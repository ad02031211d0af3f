/*
 * Reports whether the device declares the camera system feature, by asking the context's package
 * manager.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public final class DeviceUtils {
    private static String tag = "SystemUtils";

    public static boolean hasCamera(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.hasSystemFeature("android.hardware.camera");
    }
}
