/*
 * Holds the Activity context and its LoaderManager for subclasses that act as cursor loader
 * callbacks. attach must run before the manager is used, and releaseLoader destroys loader id 1.
 */
package unnamed;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.database.Cursor;

public abstract class BaseLoaderHost implements LoaderManager.LoaderCallbacks<Cursor> {
    protected Context context;
    protected LoaderManager loaderManager;

    protected final void attach(Activity activity) {
        this.context = activity;
        this.loaderManager = activity.getLoaderManager();
    }

    public final void releaseLoader() {
        if (loaderManager != null) {
            loaderManager.destroyLoader(1);
        }
    }

}
