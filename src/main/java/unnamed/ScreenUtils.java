/*
 * Static screen measurements filled once by init: density, display metrics, screen size with width
 * as the shorter side, and status bar height, plus a main-thread Handler. Until init runs, density
 * is 1 and the size and metrics are zero.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public final class ScreenUtils {
    public static float density = 1.0f;
    public static Point screenSize = new Point();
    public static DisplayMetrics displayMetrics = new DisplayMetrics();

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static int statusBarHeight = 0;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;

        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                if (display != null) {
                    // If reading the display fails, the error is printed and the size and metrics
                    // keep whatever values they held.
                    display.getMetrics(displayMetrics);
                    display.getSize(screenSize);
                }
            }
        } catch (Exception error) {
           error.printStackTrace();
        }

        // Swaps the values so width is always the shorter side whatever the current rotation, so a
        // landscape 1920x1080 becomes 1080x1920.
        if (displayMetrics != null && displayMetrics.heightPixels < displayMetrics.widthPixels) {
            int temp = displayMetrics.heightPixels;
            displayMetrics.heightPixels = displayMetrics.widthPixels;
            displayMetrics.widthPixels = temp;
        }

        if (screenSize != null && screenSize.y < screenSize.x) {
            int temp = screenSize.y;
            screenSize.y = screenSize.x;
            screenSize.x = temp;
        }

        // Reads the platform's own status_bar_height dimension, in pixels.
        statusBarHeight = Resources.getSystem().getDimensionPixelSize(
                Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android")
        );
    }

    /**
     * Rounds density up to whole pixels, so 2.625 gives 3 and 1.0 gives 1.
     */
    public static int getRoundedDensity() {
        return (int) Math.ceil(1.0f * density);
    }
}
