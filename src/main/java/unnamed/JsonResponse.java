/*
 * Response type, extending BaseResponse, that adds one JsonListObj read from the JSON key "data".
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JsonResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    private JsonListObj data;

    public JsonListObj getData() {
        return data;
    }

    public void setData(JsonListObj data) {
        this.data = data;
    }

}
