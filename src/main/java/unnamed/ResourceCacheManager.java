package unnamed;

import android.content.ContentResolver;
import android.content.Context;

/**
 * Holds the ContentResolver used by sample-cache update tasks.
 */
public final class ResourceCacheManager {
    private Context context;
    public ContentResolver contentResolver;

    public ResourceCacheManager(Context context) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
    }

}
