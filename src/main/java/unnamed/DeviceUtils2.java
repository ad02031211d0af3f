package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen size and unit conversions.
 */
public final class DeviceUtils2 {

    public static float dpToPx(float dp) {
        // Uses the system density, not a context's, e.g. 10 dp at density 3 is 30 px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float convertToPx(Context context, float sp) {
        // sp also follows the user's font-size setting.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Width of the activity's display in dp.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // E.g. 1080 px at density 2.625 gives 411 dp.
        return Math.round(metrics.widthPixels / metrics.density);
    }

    /**
     * Grid columns for the screen width, one per 180 dp, at least 2.
     */
    public static int getColumnCount(Activity activity) {
        // 411 dp gives 2 columns; an 800 dp wide screen gives 4.
        return Math.max(2, getScreenWidth(activity) / 180);
    }

    public static int getDimensionPixels(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }
}
