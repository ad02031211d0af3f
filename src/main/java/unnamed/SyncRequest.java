/*
 * Request body for the advertise sync call, filled in by AdvertiseSync.syncAdvertises and
 * serialized with Gson under the keys in @SerializedName.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SyncRequest implements Serializable {

    @SerializedName("sub_category_id")
    @Expose
    private Integer subCategoryId;
    /**
     * Taken from SessionManager, where the previous reply's last_sync_time was saved; a default
     * Gson leaves a null value out of the JSON.
     */
    @SerializedName("last_sync_time")
    @Expose
    private String lastSyncTime;
    @SerializedName("platform")
    @Expose
    private String platform;
    /**
     * Ids the device already stores, as returned by AdvertiseRepository.getLocalAdvertiseIds.
     */
    @SerializedName("advertise_id_list")
    @Expose
    private List<Integer> advertiseIdList = null;

    public Integer getSubCategoryId() {
        return subCategoryId;
    }
    public void setSubCategoryId(Integer subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public String getPlatform() {
        return platform;
    }
    public void setPlatform(String platform) {
        this.platform = platform;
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
    public void setAdvertiseIdList(List<Integer> advertiseIdList) {
        this.advertiseIdList = advertiseIdList;
    }
}
