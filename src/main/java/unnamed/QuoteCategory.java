/*
 * A category name with its quotes, filled by Gson from the all_quotes entries of quote.json. With
 * no @SerializedName, the JSON keys are the field names quot_category and quote_list.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public final class QuoteCategory implements Serializable {

    private String quot_category;
    /**
     * Stays null if the JSON entry has no quote_list.
     */
    private ArrayList<String> quote_list = null;

    public final String getQuot_category() {
        return quot_category;
    }

    public final void setQuot_category(String quot_category) {
        this.quot_category = quot_category;
    }

    public final ArrayList<String> getQuote_list() {
        return quote_list;
    }

    public final void setQuote_list(ArrayList<String> quote_list) {
        this.quote_list = quote_list;
    }

    @Override
    public final String toString() {
        return "Quote{" +
                "quot_category='" + quot_category + '\'' +
                ", quote_list=" + quote_list +
                '}';
    }
}
