/*
 * Gson shape of a paged card sync reply: the top-level data key holds a CardSyncData with a total
 * record count, the last sync time as a string, a next-page flag and the page's cards under a
 * nested data key.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CardSyncResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    private CardSyncData data;

    public CardSyncData getData() {
        return data;
    }

    public void setData(CardSyncData data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each instance carries a hidden reference to an enclosing
     * CardSyncResponse.
     */
    public final class CardSyncData implements Serializable {

        @SerializedName("total_record")
        @Expose
        private Integer totalRecord;

        public final Integer getTotalRecord() {
            return totalRecord;
        }

        public final void setTotalRecord(Integer totalRecord) {
            this.totalRecord = totalRecord;
        }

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
         * Boxed Boolean, null when the key is absent, so unboxing it directly can throw.
         */
        @SerializedName("is_next_page")
        @Expose
        private Boolean isNextPage;

        public final Boolean getIsNextPage() {
            return isNextPage;
        }

        public final void setIsNextPage(Boolean isNextPage) {
            this.isNextPage = isNextPage;
        }

        /**
         * Stays null, not empty, when the reply has no nested data array.
         */
        @SerializedName("data")
        @Expose
        private ArrayList<Card> data = null;

        public final ArrayList<Card> getData() {
            return data;
        }

        public final void setData(ArrayList<Card> data) {
            this.data = data;
        }

    }
}
