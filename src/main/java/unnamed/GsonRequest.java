/*
 * Sends a JSON string as a Volley POST request and turns the reply into an object of the requested
 * class. getHeaders adds device and app details to the caller's headers, and getBody sends the
 * payload. parseNetworkResponse first reads the reply as a BaseResponse to check its code field. A
 * code of 200 parses the full reply as the response class, while other codes become an ApiError
 * carrying a code, a message, and an extra value such as a session token or id. The Context comes
 * from RequestManager.appContext, which is null until a RequestManager has been created.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class GsonRequest<T> extends Request<T> {

    private final Gson gson;
    private final String requestBody;
    private final Class<T> responseClass;
    private final Response.Listener<T> successListener;
    private final String contentType;
    /**
     * Not final: getHeaders may swap in a new map, then writes its extra entries into whichever
     * map it holds, including a non-empty map passed by the caller.
     */
    private Map<String, String> headers;
    /**
     * Filled through putCacheParam; its entries are appended to the cache key in the map's
     * iteration order.
     */
    private Map<String, String> cacheParams = new HashMap<>();
    private int statusCode;
    private Context context;


    public GsonRequest( final String url, final String payload,
                        final Class<T> clazz, final Map<String, String> headers,
                        final Response.Listener<T> listener, final Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        gson = new Gson();
        requestBody = payload;
        responseClass = clazz;
        this.headers = headers;
        successListener = listener;
        // Read once here, so a RequestManager created after this request does not supply a context
        // to it.
        context = RequestManager.appContext;
        contentType = "application/json";
    }

    @Override
    public Map<String, String> getHeaders() {

        // A null or empty header map is replaced with a fresh HashMap, so the puts below do not
        // write into an absent or shared empty map.
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }

        headers.put("device_platform", "Android");
        headers.put("device_os_version", android.os.Build.VERSION.RELEASE);
        // With no context available, the package name value is null.
        headers.put("project_package_name",   (context != null ?
                context.getApplicationContext().getPackageName() : null));
        headers.put("device_application_version", String.valueOf(new AppInfo(context).getVersionCode()));
        headers.put("Accept", "application/json");


        return headers;
    }

    @Override
    public byte[] getBody() {

        // A null payload is sent as an empty body, and getBytes uses the platform default charset.
        return (requestBody != null ? requestBody : "").getBytes();
    }

    @Override
    public void deliverResponse(final T response) {
        successListener.onResponse(response);
    }

    @Override
    public Response<T> parseNetworkResponse(final NetworkResponse response) {
        try {
            // Recorded, but success is decided from the JSON code field below, not from the HTTP
            // status.
            statusCode = response.statusCode;
            final String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The reply is parsed twice: first as BaseResponse for the code and message, then as
            // the target class when the code is 200.
            final BaseResponse responseObject = gson.fromJson(json, BaseResponse.class);
            if (responseObject.getCode() == 200) {

                final T dataObject;
                dataObject = (T) gson.fromJson(json, responseClass);
                return Response.success(dataObject,
                        HttpHeaderParser.parseCacheHeaders(response));
            } else if(responseObject.getCode() == 401 && responseObject.isTokenExpire()) {
                final SessionResponse errorResponse = (SessionResponse) gson.fromJson(json,
                        SessionResponse.class);
                final String session = errorResponse.getResponse().getSessionToken();
                final ApiError error = new ApiError(401, "Application is unable to communicate with server",
                        session);
                return Response.error(error);
            } else if(responseObject.getCode() == 440) {
                final ErrorResponse errorResponse = (ErrorResponse) gson.fromJson(json,
                        ErrorResponse.class);

                // For 440 the third value is the id from the error body, or empty when there is
                // none. For example, id 12 gives ApiError(440, message, "12").
                if (errorResponse.getResponse() != null && errorResponse.getResponse().id != null) {
                    int id = errorResponse.getResponse().id;
                    final ApiError error = new ApiError(440,
                            responseObject.getMessage(), String.valueOf(id));
                    return Response.error(error);
                } else {
                    final ApiError error = new ApiError(responseObject.getCode(), responseObject.getMessage(), "");
                    return Response.error(error);
                }
            } else {
                // The request failed
                final ErrorResponse errorResponse = (ErrorResponse) gson.fromJson(json,
                        ErrorResponse.class);
                // Any other code whose error body has type "user" is reported as 427, whatever
                // code the server sent. For example, 403 with type "user" and no id becomes
                // ApiError(427, message, "").
                if (errorResponse.getResponse() != null && errorResponse.getResponse().type != null
                        && errorResponse.getResponse().type.equals("user")) {

                    final String id = errorResponse.getResponse().id != null
                            ? String.valueOf(errorResponse.getResponse().id) : "";
                    final ApiError error = new ApiError(427,
                            responseObject.getMessage(), id);
                    return Response.error(error);

                } else {
                    final ApiError error = new ApiError(responseObject.getCode(), responseObject.getMessage(), "");
                    return Response.error(error);
                }
            }

        }  catch (final UnsupportedEncodingException e) {
            // Reached when the charset declared in the reply headers is not supported.
            return Response.error(new ParseError(e));
        } catch (final JsonSyntaxException e) {
            final ApiError error = new ApiError(201, "Application is unable to communicate with server", "");
            Response.error(error);
            // A malformed JSON body reaches the error listener as a ParseError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getCacheKey() {
        // Parameters are concatenated onto the default key without separators. For example, a
        // single entry page=2 makes the key end in "page=2".
        String cacheKey = super.getCacheKey();

        if (cacheParams != null && cacheParams.size() > 0) {
            for (final Map.Entry<String, String> entry : cacheParams.entrySet()) {
                cacheKey += entry.getKey() + "=" + entry.getValue();
            }
        }
        return cacheKey;
    }


    public void putCacheParam(final String key, final String value) {
        cacheParams.put(key, value);
    }

    @Override
    public String getBodyContentType() {
        if (contentType != null) {
            return contentType;
        }
        return "application/json";
    }
}
