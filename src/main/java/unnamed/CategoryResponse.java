/*
 * Gson shape whose data key wraps CatalogCategory entries under category_list.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Response holding a list of catalog categories.
 *
 **/

public class CategoryResponse extends BaseResponse {

    /**
     * Named response in Java but mapped to the JSON data key; the inner non-static CategoryData
     * list is null when category_list is absent.
     */
    @SerializedName("data")
    @Expose
    private CategoryData response;

    public CategoryData getResponse() {
        return response;
    }

    public void setResponse(CategoryData response) {
        this.response = response;
    }

    public final class CategoryData {

        @SerializedName("category_list")
        @Expose
        public ArrayList<CatalogCategory> categoryList;
    }
}
