/*
 * Holds one process-wide Volley RequestQueue behind a lazily created singleton. The first
 * getInstance call stores its context in the static appContext, which GsonRequest reads, and later
 * calls ignore their context argument.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public final class RequestManager {

    private static RequestManager instance = null;
    static Context appContext;
    private RequestQueue requestQueue;

    private RequestManager(final Context context) {
        appContext = context;
        // The queue is built from the application context of whatever context was stored.
        requestQueue = getRequestQueue();
    }

    /**
     * synchronized so two threads calling at first use cannot each build an instance.
     */
    public static synchronized RequestManager getInstance(final Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(final Request<T> req) {
        getRequestQueue().add(req);
    }

}
