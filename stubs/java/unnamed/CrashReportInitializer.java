// Stand-in for the crash-report SDK start-up (Fabric.with(context, kits) of Crashlytics), under the name
// the app calls. No crash reports are sent, so nothing is started.
package unnamed;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public final class CrashReportInitializer {

    private CrashReportInitializer() {
    }

    public static void init(Context context, Crashlytics kit) {
    }
}
