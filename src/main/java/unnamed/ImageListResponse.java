/*
 * Gson shape of a paged image reply whose data key holds ImageListData: the inherited image_list
 * plus total_record, is_next_page and category_name.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageListResponse extends BaseResponse implements Serializable {

    @SerializedName("data")
    @Expose
    private ImageListData response;

    public ImageListData getResponse() {
        return response;
    }

    public void setResponse(ImageListData response) {
        this.response = response;
    }

    /**
     * Non-static inner class; its image list and accessors come from ImageListHolder.
     */
    public final class ImageListData extends ImageListHolder {

        /**
         * total_record and is_next_page have getters but no setters, so only deserialization fills
         * them; both are boxed and null when absent.
         */
        @SerializedName("total_record")
        @Expose
        private Integer totalRecord;
        @SerializedName("is_next_page")
        @Expose
        private Boolean isNextPage;

        public final Integer getTotalRecord() {
            return totalRecord;
        }

        public final Boolean getIsNextPage() {
            return isNextPage;
        }

        @SerializedName("category_name")
        @Expose
        private String categoryName;

        public final String getCategoryName() {
            return categoryName;
        }

        public final void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }
    }
}
