/*
 * Keeps the application context in a static field and offers a connectivity check built on it.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Holds the application context, set by BusinessCardApplication.onCreate.
 */
public final class AppContextHolder {
    public static Context context;

    /**
     * The context must be set first. A missing ConnectivityManager, no active network, or a
     * network that is not connected all give false.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
