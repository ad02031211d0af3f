package unnamed;

import android.util.Log;

/**
 * Debug log under the tag "MMLogger".
 */
public final class MMLogger {

    public static void d(String message) {
        Log.d("MMLogger", message);
    }
}
