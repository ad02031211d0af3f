/*
 * Gson shape whose data key holds two integer id lists, json_id_list and catalog_id_list, as
 * public fields of a non-static inner IdListData; either list is null when its key is absent.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IdListResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    private IdListData data;

    public IdListData getData() {
        return data;
    }

    public void setData(IdListData data) {
        this.data = data;
    }

    public final class IdListData {

        @SerializedName("json_id_list")
        @Expose
        public ArrayList<Integer> jsonIdList;
        @SerializedName("catalog_id_list")
        @Expose
        public ArrayList<Integer> catalogIdList;
    }

}
