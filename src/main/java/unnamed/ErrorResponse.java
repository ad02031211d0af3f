package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An error reply whose "data" names the object the error is about: {"id": Integer, "type": String}.
 */
public class ErrorResponse extends BaseResponse {

    /**
     * The JSON key is "data", though the field and getter are named response.
     */
    @SerializedName("data")
    @Expose
    private ErrorData response;

    /**
     * Null when the reply has no "data".
     */
    public ErrorData getResponse() {
        return response;
    }

    public static final class ErrorData {

        @SerializedName("id")
        @Expose
        public Integer id;

        @SerializedName("type")
        @Expose
        public String type;
    }
}
