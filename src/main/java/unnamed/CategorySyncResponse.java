/*
 * Serializable Gson shape of a category sync reply: data holds the total record count, the last
 * sync time as a string and the list of Category entries.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CategorySyncResponse extends BaseResponse implements Serializable {

    @SerializedName("data")
    @Expose
    private CategorySyncData data;

    public CategorySyncData getData() {
        return data;
    }

    public void setData(CategorySyncData data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so Java serialization of an instance also writes its enclosing
     * CategorySyncResponse through the hidden outer reference.
     */
    public final class CategorySyncData implements Serializable {

        @SerializedName("total_record")
        @Expose
        private Integer totalRecord;

        public final Integer getTotalRecord() {
            return totalRecord;
        }

        public final void setTotalRecord(Integer totalRecord) {
            this.totalRecord = totalRecord;
        }

        /**
         * Kept as the server's raw string; no parsing or comparison happens here.
         */
        @SerializedName("last_sync_time")
        @Expose
        private String lastSyncTime;

        public final String getLastSyncTime() {
            return lastSyncTime;
        }

        public final void setLastSyncTime(String lastSyncTime) {
            this.lastSyncTime = lastSyncTime;
        }

        /**
         * Null rather than empty when category_list is absent.
         */
        @SerializedName("category_list")
        @Expose
        private ArrayList<Category> categoryList = null;

        public final ArrayList<Category> getCategoryList() {
            return categoryList;
        }

        public final void setCategoryList(ArrayList<Category> categoryList) {
            this.categoryList = categoryList;
        }
    }
}
