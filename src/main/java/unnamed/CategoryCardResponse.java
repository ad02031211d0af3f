/*
 * Gson shape whose data key wraps a list of Card under category_list; unlike the other response
 * types it does not extend BaseResponse, and it exposes public fields.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Response holding a category list of cards.
 *
 **/

public class CategoryCardResponse {

    @SerializedName("data")
    @Expose
    public CategoryCardData data;

    public final class CategoryCardData {

        @SerializedName("category_list")
        @Expose
        public ArrayList<Card> categoryList;
    }

}
