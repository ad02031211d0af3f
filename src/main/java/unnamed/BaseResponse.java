package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The envelope every server reply shares: {"code", "message", "cause", "data"}. Subclasses map
 * "data" to their own type.
 */
public class BaseResponse implements Serializable {

    /**
     * Boxed, so a reply without "code" leaves it null instead of 0.
     */
    @SerializedName("code")
    @Expose
    private Integer code;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("cause")
    @Expose
    private String cause;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Code 401 is the server's "session token expired" answer; its data then holds the new token.
     */
    public boolean isTokenExpire() {
        // The null check comes first because unboxing a missing code would throw.
        return code != null && code == 401;
    }
}
