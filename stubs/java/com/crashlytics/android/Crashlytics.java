// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), which no registry serves. No crash
// reports are sent: no kit is ever running, so getInstance() is null (every caller checks it), and
// the log calls only write to the device log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public Crashlytics() {
    }

    public static Crashlytics getInstance() {
        return null;
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "Exception logged", throwable);
    }
}
