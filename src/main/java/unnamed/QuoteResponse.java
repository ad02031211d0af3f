/*
 * The Gson target for quote.json: quote_list is a flat list of quotes and all_quotes is a list of
 * QuoteCategory groups. Either list stays null when its key is absent.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class QuoteResponse implements Serializable {

    @Expose
    @SerializedName("quote_list")
    private ArrayList<String> quoteList = null;
    @Expose
    @SerializedName("all_quotes")
    private ArrayList<QuoteCategory> quoteByCatList = null;

    public ArrayList<String> getQuoteList() {
        return quoteList;
    }

    public void setQuoteList(ArrayList<String> quoteList) {
        this.quoteList = quoteList;
    }

    public ArrayList<QuoteCategory> getQuoteByCatList() {
        return quoteByCatList;
    }

    public void setQuoteByCatList(ArrayList<QuoteCategory> quoteByCatList) {
        this.quoteByCatList = quoteByCatList;
    }
}
