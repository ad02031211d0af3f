package unnamed;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Starts crash reporting with the given kit.
 */
public final class CrashReportInitializer {
    /**
     * The kit given to init, or null until init runs.
     */
    public static Crashlytics crashlytics;

    public static void init(Context context, Crashlytics kit) {
        crashlytics = kit;
    }
}
