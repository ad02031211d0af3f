/*
 * Gson shape of a reply whose data key holds a SessionData with one token string.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SessionResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    private SessionData response;

    public SessionData getResponse() {
        return response;
    }

    public void setResponse(SessionData response) {
        this.response = response;
    }

    /**
     * Non-static inner Serializable class; SessionResponse itself is not declared Serializable
     * here.
     */
    public final class SessionData implements Serializable {

        /**
         * Mapped from the JSON key token; null when the reply carries no token.
         */
        @SerializedName("token")
        @Expose
        private String sessionToken;

        public final String getSessionToken() {
            return sessionToken;
        }

        public final void setSessionToken(String sessionToken) {
            this.sessionToken = sessionToken;
        }

    }
}
