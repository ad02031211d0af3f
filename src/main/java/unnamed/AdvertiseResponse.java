/*
 * Wraps the body returned by the advertise sync endpoint: GsonRequest decodes it into this class,
 * and AdvertiseSync reads only the nested data object.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdvertiseResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    private ResponseData data;

    public ResponseData getData() {
        return data;
    }

    public void setData(ResponseData data) {
        this.data = data;
    }

    /**
     * Payload of one sync reply. Both lists may be null when their keys are absent, and
     * AdvertiseSync checks each one for null and emptiness before use.
     */
    public final class ResponseData implements Serializable {

        @SerializedName("total_record")
        @Expose
        private Integer totalRecord;
        /**
         * Links to insert or update locally; each is written to the store and then has its images
         * prefetched.
         */
        @SerializedName("link_list")
        @Expose
        private ArrayList<AdvertiseLink> linkList = null;
        /**
         * Saved into SessionManager on every reply that has data, and sent back as last_sync_time
         * in the next SyncRequest.
         */
        @SerializedName("last_sync_time")
        @Expose
        private String lastSyncTime;
        /**
         * Ids that AdvertiseSync deletes from the local store, skipping any that have no matching
         * adv_id row.
         */
        @SerializedName("advertise_id_list")
        @Expose
        private List<Integer> advertiseIdList = null;

        public Integer getTotalRecord() {
            return totalRecord;
        }
        public void setTotalRecord(Integer totalRecord) {
            this.totalRecord = totalRecord;
        }

        public List<AdvertiseLink> getLinkList() {
            return linkList;
        }
        public void setLinkList(ArrayList<AdvertiseLink> linkList) {
            this.linkList = linkList;
        }

        public String getLastSyncTime() {
            return lastSyncTime;
        }
        public void setLastSyncTime(String lastSyncTime) {
            this.lastSyncTime = lastSyncTime;
        }

        public List<Integer> getAdvertiseIdList() {
            return advertiseIdList;
        }
        public void setAdvertiseIdList(ArrayList<Integer> advertiseIdList) {
            this.advertiseIdList = advertiseIdList;
        }
    }
}
