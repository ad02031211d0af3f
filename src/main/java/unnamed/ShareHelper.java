package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.nra.postermaker.R;

import java.io.File;
import java.util.ArrayList;

public final class ShareHelper {
    private static String tag = "AppUtils";

    /**
     * Adds a leading # only if it is missing: "sale" becomes "#sale", while "#sale" is returned
     * unchanged.
     */
    public static String toHashtag(String text) {
        return !text.startsWith("#") ? "#".concat(String.valueOf(text)) : text;
    }

    /**
     * Appends a diagnostic block to body with the app name, package, version, the rating in
     * brackets when above zero, the network country, the purchase state and OS details. With
     * rating 4.5, country "us" and a purchase, the middle part reads "[4.5] [ US ][ P ]".
     */
    public static void sendFeedbackEmail(Activity activity, String email, String subject, String body, float rating) {
        Intent intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", email, null));
        intent.putExtra("android.intent.extra.SUBJECT", subject);
        StringBuilder text = new StringBuilder().append(body);
        AppInfo appInfo = new AppInfo(activity);
        // May be null, in which case the country slot holds a single space.
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService("phone");
        // "[ COUNTRY ][ P|F ]": network country and premium/free state
        String status = new StringBuilder("[ ")
                .append(telephonyManager != null ? telephonyManager.getNetworkCountryIso().toUpperCase() : " ").append(" ][ ")
                .append(SessionManager.getInstance().isPurchased() ? "P" : "F").append(" ]").toString();
        String ratingText = rating > 0.0F ? "[" + rating + "]" : "";
        intent.putExtra("android.intent.extra.TEXT",
                text.append("\n\nApp Name: " + activity.getString(R.string.display_name) + "\nApp Package Name: "
                + appInfo.context.getApplicationContext().getPackageName() + "\nApp Version: " + appInfo.getVersionName()
                + " " + ratingText + " " + status
                + "\nDevice Platform: Android(" + AppInfo.getPlatformVersion() + ")\nDevice OS: " + AppInfo.getOsVersion()).toString());
        // The chooser is shown only when at least one activity resolves the mailto intent;
        // otherwise the user gets a toast.
        if (activity.getPackageManager().queryIntentActivities(intent, 131072).size() > 0) {
            activity.startActivity(Intent.createChooser(intent, "Send email"));
        } else {
            Toast.makeText(activity, R.string.err_no_app_found, 1).show();
        }
    }

    /**
     * Opens the listing through the market scheme; if no app handles that scheme, the same listing
     * opens as a web page instead.
     */
    public static void openPlayStore(Activity activity, String packageName) {
        try {
            Uri uri = Uri.parse("market://details?id=".concat(String.valueOf(packageName)));
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openUrl(activity, "http://play.google.com/store/apps/details?id=".concat(String.valueOf(packageName)));
        }
    }

    public static void openDeveloperPage(Activity activity, String developerId) {
        try {
            Uri uri = Uri.parse("market://developer?id=".concat(String.valueOf(developerId)));
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.setFlags(268435456);
            activity.startActivity(intent);
        } catch (Throwable e) {
            // Unlike openPlayStore, any failure falls back here, and it falls back to a link read
            // from resources rather than one built from developerId.
            openUrl(activity, activity.getString(R.string.OB_LAB_PLAYSTORE_LINK));
        }
    }

    public static void shareText(Activity activity, String text, String subject, String chooserTitle) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.addFlags(268435456);
        intent.putExtra("android.intent.extra.SUBJECT", subject);
        // text must not be null; an empty text is replaced by the formatted share message followed
        // by the app's own store link.
        if (text.equals("")) {
            intent.putExtra("android.intent.extra.TEXT",
                    String.format(activity.getString(R.string.share_email_body), activity.getString(R.string.app_name))
                    + " http://play.google.com/store/apps/details?id=" + activity.getPackageName());
        } else {
            intent.putExtra("android.intent.extra.TEXT", text);
        }

        try {
            activity.startActivity(Intent.createChooser(intent, chooserTitle));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.err_no_app_found, 1).show();
        }
    }

    private static String toHttpUrl(String url) {
        return !url.startsWith("https://") && !url.startsWith("http://") ? "http://".concat(String.valueOf(url)) : url;
    }

    public static void openUrl(Activity activity, String url) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(toHttpUrl(url)));

        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.err_no_app_found, 1).show();
        }
    }

    public static void shareImage(Activity activity, String imagePath, String targetPackage) {
        if (!ImageFileUtils.fileExists(imagePath)) {
            Toast.makeText(activity, R.string.err_no_img, 1).show();
        } else {
            try {
                ArrayList<Uri> uris = new ArrayList<>();
                uris.add(FileProvider.getUriForFile(activity, "com.nra.postermaker.provider",
                        new File(imagePath.replace("file://", "").trim())));
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setFlags(268435456);
                intent.putExtra("android.intent.extra.STREAM",
                        FileProvider.getUriForFile(activity, "com.nra.postermaker.provider",
                        new File(imagePath.replace("file://", "").trim())));
                intent.setType("image/*");
                // An empty targetPackage leaves the share open to any app; otherwise only that
                // package can receive it, and if no activity in it handles the share, the catch
                // shows the toast.
                if (targetPackage.length() > 0) {
                    intent.setPackage(targetPackage);
                }

                intent.putExtra("android.intent.extra.TEXT",
                        String.format(activity.getString(R.string.share_email_body), activity.getString(R.string.app_name))
                        + " http://play.google.com/store/apps/details?id=" + activity.getPackageName());
                activity.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(activity, R.string.err_no_app_found, 1).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Null counts as not alive, and any context that is not an Activity counts as alive. From API
     * 17 an activity must be neither destroyed nor finishing; below that, only finishing can be
     * checked.
     */
    public static boolean isActivityAlive(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (Build.VERSION.SDK_INT >= 17) {
                return !activity.isDestroyed() && !activity.isFinishing();
            }
            return !activity.isFinishing();
        }
        return true;
    }
}
