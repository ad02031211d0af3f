/*
 * Builds a content Uri for the app's provider from the authority in the app_content_provider
 * string resource plus one path segment.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.nra.postermaker.R;

public final class ProviderUriBuilder {

    public static Uri buildProviderUri(Context context, String data) {
        String string = "content://";
        String authority = String.valueOf(string) + context.getString(R.string.app_content_provider);
        // appendPath encodes data as one segment, so a value such as "a/b" yields a single encoded
        // segment rather than two path levels.
        return Uri.parse(authority).buildUpon().appendPath(data).build();
    }


}
