package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of templates from getJsonSampleDataWithLastSyncTime_webp, read by the sample list
 * screens: {"data": {"data": [JsonListObj], "is_next_page": Boolean}}.
 */
public class SampleResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    private SampleData data;

    public SampleData getData() {
        return data;
    }

    public static final class SampleData {

        /**
         * Null if the response has no inner "data" array.
         */
        @SerializedName("data")
        @Expose
        public ArrayList<JsonListObj> samples;

        /**
         * Boxed, so it is null when the key is absent; unboxing it directly would then throw.
         */
        @SerializedName("is_next_page")
        @Expose
        public Boolean hasMore;
    }
}
