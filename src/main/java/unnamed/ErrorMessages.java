/*
 * Turns a Volley error into a single user-facing sentence. getErrorMessage checks for a timeout
 * first, then server and auth failures, then network failures, and otherwise falls back to the
 * error's own message. For server errors with status 401, 404 or 422, it tries to read an "error"
 * field from the JSON body. Any other status, a missing response, or an unreadable body gives the
 * generic server message.
 */
package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.util.Map;

public final class ErrorMessages {

    private static final String COMMON_ERROR_MESSAGE = "Application is unable to connect with server.";
    private static final String NETWORK_ERROR_MESSAGE = "Application is unable to connect with internet.";
    /**
     * Same text as COMMON_ERROR_MESSAGE, so a timeout and a server failure read the same to the
     * user.
     */
    private static final String TIME_OUT_ERROR_MESSAGE = "Application is unable to connect with server.";

    public static String getErrorMessage(final Object ob) {
        // The first matching branch decides the message.
        if (ob instanceof TimeoutError) {
            return TIME_OUT_ERROR_MESSAGE;
        } else if (isServerError(ob)) {
            return getServerErrorMessage(ob);
        } else if (isNetworkError(ob)) {
            return NETWORK_ERROR_MESSAGE;
        }
        // Any other argument is cast to VolleyError, and getMessage may return null when the error
        // was built without a message.
        return ((VolleyError) ob).getMessage();
    }

    private static boolean isNetworkError(final Object ob) {
        return (ob instanceof NetworkError || ob instanceof NoConnectionError);
    }

    private static boolean isServerError(final Object ob) {
        return (ob instanceof ServerError || ob instanceof AuthFailureError);
    }

    private static String getServerErrorMessage(final Object ob) {
        final NetworkResponse networkResponse = ((VolleyError) ob).networkResponse;
        if (networkResponse != null) {
            if (networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED
                    || networkResponse.statusCode == HttpURLConnection.HTTP_NOT_FOUND
                    || networkResponse.statusCode == 422) {
                String message;

                try {
                    // Decodes the body with the platform default charset, and the TypeToken makes
                    // Gson build a String-to-String map. For example, a body of {"error":"Invalid
                    // token"} yields "Invalid token".
                    final String json = new String(networkResponse.data);

                    final Map<String, String> map = new Gson().
                            fromJson(json,
                                    new TypeToken<Map<String, String>>() {
                                    }.getType());

                    if (map != null && map.containsKey("error")) {
                        message = map.get("error");
                        return message;
                    }
                } catch (final Exception e) {
                    // A body that is not a flat JSON object, such as an HTML page, lands here and
                    // falls through to the generic message.
                    e.printStackTrace();
                }
                return COMMON_ERROR_MESSAGE;
            } else {
                return COMMON_ERROR_MESSAGE;
            }
        }

        return COMMON_ERROR_MESSAGE;
    }

}
