package unnamed;

import com.android.volley.VolleyError;

/**
 * Error built by GsonRequest from the server's own "code" field. errCause carries a value the
 * caller acts on: the new session token on 401, an id on 440 and 427, else "".
 */
public class ApiError extends VolleyError {
    /**
     * This is the server's code, not the HTTP status.
     */
    private final int code;
    private final String errCause;

    public ApiError(int code, String message, String errCause) {
        super(message);
        this.code = code;
        // errCause is never null when built with "", which callers can rely on.
        this.errCause = errCause;
    }

    public int getCode() {
        return code;
    }

    public String getErrCause() {
        return errCause;
    }
}
