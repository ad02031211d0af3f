/*
 * Holds one set of sync parameters exchanged as JSON through Gson: identifiers, a page number, an
 * item count, a last-sync timestamp string and a list of integer ids. Every field is a boxed type
 * that stays null until JSON or a setter fills it. Each getter and setter reads or writes its
 * field directly, with no checks.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CatalogSyncInfo implements Serializable {

    @SerializedName("json_id")
    @Expose
    private Integer jsonId;

    @SerializedName("page")
    @Expose
    private Integer page;

    /**
     * The JSON key "platform" is read into a field named type, so getType and setType carry the
     * platform value.
     */
    @SerializedName("platform")
    @Expose
    private String type;

    @SerializedName("item_count")
    @Expose
    private Integer itemCount;

    @SerializedName("catalog_id")
    @Expose
    private Integer catalogId;

    @SerializedName("sub_category_id")
    @Expose
    private Integer subCategoryId;

    /**
     * Kept as the raw string from JSON; nothing here parses or checks its format.
     */
    @SerializedName("last_sync_time")
    @Expose
    private String lastSyncTime;

    /**
     * Starts null, not empty, so callers must null-check before iterating; setAdvIdList stores the
     * caller's list itself, so later changes to that list show through here.
     */
    @SerializedName("advertise_id_list")
    @Expose
    private ArrayList<Integer> advIdList = null;

    public Integer getJsonId() {
        return jsonId;
    }

    public void setJsonId(Integer jsonId) {
        this.jsonId = jsonId;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getItemCount() {
        return itemCount;
    }

    public void setItemCount(Integer itemCount) {
        this.itemCount = itemCount;
    }

    public Integer getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(Integer catalogId) {
        this.catalogId = catalogId;
    }

    public Integer getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(Integer subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public String getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(String lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public ArrayList<Integer> getAdvIdList() {
        return advIdList;
    }

    public void setAdvIdList(ArrayList<Integer> advIdList) {
        this.advIdList = advIdList;
    }
}
