package unnamed;

import android.util.Log;

/** Debug log of the app under one tag. */
public final class MMLogger {

    private MMLogger() {
    }

    public static void d(String message) {
        // valueOf turns a null message into "null".
        Log.d("MMLogger", String.valueOf(message));
    }
}
