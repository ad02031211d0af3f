/*
 * Shows sample quotes read from the quote.json asset and returns the one the user taps to the
 * calling Activity. The JSON is parsed into a QuoteResponse: a flat quote_list fills a plain list,
 * and an all_quotes category list fills an expandable one. Both adapters read the fragment's own
 * lists. A tap sets RESULT_OK with the quote under EXTRA_SELECTED_QUOTE and finishes the Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nra.postermaker.R;
import com.ui.template.ExpandableRecyclerView;

import java.util.ArrayList;

public final class QuoteListFragment extends BaseFragment {
    /**
     * Backs QuoteAdapter and is filled from quote_list.
     */
    ArrayList<String> quoteList = new ArrayList<>();
    /**
     * Backs CategoryAdapter, with one group per category.
     */
    ArrayList<QuoteCategory> quoteByCatList = new ArrayList<>();
    private RecyclerView listQuote;
    private RecyclerView listQuoteBtCat;

    private static String TAG = "TemplateListFragment";
    /**
     * The Intent extra key under which the chosen quote string is returned.
     */
    public static final String EXTRA_SELECTED_QUOTE = "selected_quote";


    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle("Sample Wishes");
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_template_list, container, false);
        // The views are looked up here but configured in onViewCreated.
        listQuoteBtCat = (RecyclerView) view.findViewById(R.id.listQuoteBtCat);
        listQuote = (RecyclerView) view.findViewById(R.id.listQuote);

        return view;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both lists get a vertical LinearLayoutManager; which one is shown is decided after
        // parsing.
        listQuoteBtCat.setLayoutManager(new LinearLayoutManager(baseActivity));
        listQuote.setLayoutManager(new LinearLayoutManager(baseActivity));

        // Gson maps the JSON by the @SerializedName keys on QuoteResponse, and any key missing
        // from the file leaves its list null.
        String jsonString = AssetReader.readAsset(baseActivity, "quote.json");
        final QuoteResponse baseResponse = new Gson().fromJson(jsonString, QuoteResponse.class);

        // The two blocks run in order, so when the file has both lists, the category list is the
        // one left visible.
        if (baseResponse != null && baseResponse.getQuoteList() != null) {
            listQuoteBtCat.setVisibility(View.GONE);
            listQuote.setVisibility(View.VISIBLE);

            // The list is cleared before filling so that a second onViewCreated does not duplicate
            // the quotes.
            quoteList.clear();
            quoteList.addAll(baseResponse.getQuoteList());
            QuoteAdapter adapter = new QuoteAdapter(baseActivity);
            listQuote.setAdapter(adapter);
        }

        if (baseResponse != null && baseResponse.getQuoteByCatList() != null) {
            listQuoteBtCat.setVisibility(View.VISIBLE);
            listQuote.setVisibility(View.GONE);

            quoteByCatList.clear();
            quoteByCatList.addAll(baseResponse.getQuoteByCatList());

            ExpandableRecyclerView.ExpandableAdapter adapter = new CategoryAdapter();
            listQuoteBtCat.setAdapter(adapter);

            adapter.onChildClickListener = new ExpandableRecyclerView.OnChildClickListener() {
                @Override
                public void onChildClick(int groupId, int childId) {

                    // A click returns a result only when the group, its quote list and the quote
                    // all exist and the quote is not empty; otherwise the click is ignored.
                    if (quoteByCatList != null && quoteByCatList.get(groupId) != null
                            && quoteByCatList.get(groupId).getQuote_list() != null && quoteByCatList.get(groupId).getQuote_list().get(childId) != null
                            && quoteByCatList.get(groupId).getQuote_list().get(childId).length() > 0) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra(EXTRA_SELECTED_QUOTE, quoteByCatList.get(groupId).getQuote_list().get(childId));
                        // The Activity is finished right after the result is set, so its caller
                        // receives the quote.
                        baseActivity.setResult(Activity.RESULT_OK, resultIntent);
                        baseActivity.finish();
                    }

                }
            };
        }

    }

    /**
     * The flat-list adapter over quoteList; each row reuses the child-item layout of the category
     * list.
     */
    public final class QuoteAdapter extends RecyclerView.Adapter {
        private Context context;

        public QuoteAdapter(Context context) {
            this.context = context;
        }

        @Override
        public final int getItemCount() {
            // The count is read live from the fragment's list, so changes to quoteList show up
            // once the adapter is notified.
            return quoteList.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.template_expandable_child_item, viewGroup, false);
            return new QuoteViewHolder(itemView);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int groupPosition) {

            QuoteViewHolder vh = (QuoteViewHolder) viewHolder;
            // The quote is captured at bind time; rebinding a recycled row sets a new listener
            // carrying that row's new quote.
            final String item = quoteList.get(groupPosition);

            vh.textView.setText(item);
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra(EXTRA_SELECTED_QUOTE, item);
                    baseActivity.setResult(Activity.RESULT_OK, resultIntent);
                    baseActivity.finish();

                }
            });
        }

        final class QuoteViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;

            public QuoteViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.txtQuote);
            }

        }
    }

    /**
     * The expandable adapter over quoteByCatList, with one group per category showing its name and
     * one child per quote in that category.
     */
    public final class CategoryAdapter extends ExpandableRecyclerView.ExpandableAdapter {

        @Override
        public final void bindGroupViewHolder(RecyclerView.ViewHolder viewHolder, int groupPosition) {
            ExpandableRecyclerView.GroupItemHolder vh = (ExpandableRecyclerView.GroupItemHolder) viewHolder;
            super.bindGroupViewHolder(vh, groupPosition);
            final String item = quoteByCatList.get(groupPosition).getQuot_category();

            vh.groupText.setText(item);
        }

        @Override
        public final void bindChildViewHolder(RecyclerView.ViewHolder viewHolder, int groupPosition, int childPosition) {
            CategoryChildHolder vh = (CategoryChildHolder) viewHolder;
            super.bindChildViewHolder(vh, groupPosition, childPosition);
            // Shows the quote at childPosition within the group's quote_list.
            vh.textView.setText(quoteByCatList.get(groupPosition).getQuote_list().get(childPosition));
        }

        @Override
        public final int getGroupCount() {
            return quoteByCatList.size();
        }

        @Override
        public final int getChildCount(int groupPosition) {
            // quote_list is read here without a null check, so every category in the JSON must
            // have one.
            return quoteByCatList.get(groupPosition).getQuote_list().size();
        }

        @Override
        public final RecyclerView.ViewHolder createChildViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.template_expandable_child_item, parent, false);
            return new CategoryChildHolder(view);
        }

        @Override
        public final RecyclerView.ViewHolder createGroupViewHolder(ViewGroup parent) {
            // Group rows use the library's own GroupItemHolder; only child rows use the local
            // layout.
            return new ExpandableRecyclerView.GroupItemHolder(parent.getContext());
        }

        /**
         * Holds the quote TextView, found once for each inflated child.
         */
        final class CategoryChildHolder extends RecyclerView.ViewHolder {
            private TextView textView;

            CategoryChildHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.txtQuote);
            }

        }
    }

}
