/*
 * Shows a paged list of template samples for one catalog, fetched as JSON over Volley, and lets
 * the user pick one to open in the editor. onViewCreated builds the adapter and calls
 * refreshSamples, which empties the list and asks fetchSamples for page 1; when no session token
 * is stored, guestLogin gets one first and then calls fetchSamples again. Successful responses
 * append only samples whose json id is not yet listed, and when the server returns nothing or
 * fails while the list is still empty, entries parsed from the bg_image_res argument are shown, or
 * the error view if there are none. The items list is shared with the adapter: a null entry is the
 * loading row, and an entry with json id -11 is appended after errors and some empty responses. A
 * click stores selectedItem, which openSelectedTemplate later sends to EditActivity.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nra.postermaker.R;
import com.ui.activity.BaseFragmentActivity;
import com.ui.activity.BusinessCardMainActivity;
import com.ui.activity.EditActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements ItemCheckListener so the adapter, through loadMoreListener, can call setItemChecked
 * with the page number it wants loaded next.
 */
public class SampleListFragment2 extends BaseProgressFragment implements ItemCheckListener
{
    public static final String TAG = "so";
    /**
     * Shared with the adapter and changed in place; every add or remove here is followed by the
     * matching adapter notify call so positions stay in step. Besides real samples it may hold
     * null (loading row) and JsonListObj(-11) entries, so readers must check for both.
     */
    ArrayList<JsonListObj> items = new ArrayList<>();
    /**
     * Set by the item click listener and read by openSelectedTemplate; stays null until the first
     * click on a sample.
     */
    JsonListObj selectedItem;

    RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    ImageView scrollToTopButton;
    /**
     * Copied in onAttach from the base class's activity field and used as the Context for views,
     * requests, image loading and intents.
     */
    Activity activity12;

    AspectRatioAdapter adapter;
    private RelativeLayout errorView;
    private ProgressBar errorProgressBar;

    /**
     * JSON text parsed with Gson into a JsonListHolder whose image list is the local list shown
     * when the server gives nothing; if it is null, Gson returns null and the list stays empty.
     */
    private String bgImageRes;
    /**
     * Passed unchanged to EditActivity as the "orientation" extra.
     */
    private int orientation = AppConstants.ORIENTATION_PORTRAIT;
    /**
     * Sent as the catalog id in each page request body.
     */
    private int catalogId;
    private int isFeatured;

    /**
     * Created lazily in fetchSamples the first time a new sample's image is requested, then
     * reused.
     */
    private ImageLoader imageLoader;

    /**
     * Reset by refreshSamples; set once the local list has been inserted or a final page has
     * arrived. The last-page branch of fetchSamples reads it so the local list is appended at most
     * once per refresh.
     */
    private boolean initialLoadDone = false;
    /**
     * Filled in onAttach from a string resource; Integer.valueOf throws NumberFormatException if
     * that resource is not plain integer text.
     */
    private int subCategoryId = 0;
    /**
     * Snapshot of the purchase state; onResume compares it with the current state to decide
     * whether rows must be rebound.
     */
    private boolean isPurchased = false;

    public SampleListFragment2() {
    }

    /**
     * Builds the fragment with its arguments; is_featured is always stored as 0 here, and param1
     * must be JSON text of a JsonListHolder for the local list to show.
     */
    public static SampleListFragment2 newInstance(String param1, int orientation, int catalogId) {
        SampleListFragment2 fragment = new SampleListFragment2();
        Bundle args = new Bundle();
        args.putString("bg_image_res", param1);
        args.putInt("orientation", orientation);
        args.putInt("catalog_id", catalogId);
        args.putInt("is_featured", 0);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Must run before onViewCreated, which reads activity12 for colors, the layout manager and
        // the adapter.
        super.onAttach(context);
        activity12 = activity;
        subCategoryId = Integer.valueOf(getString(R.string.sticker_sub_cat_id));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken once at creation; onResume refreshes it only when the stored and current values
        // differ.
        isPurchased = SessionManager.getInstance().isPurchased();
        Bundle args = getArguments();
        // Without arguments the fields keep their defaults: bgImageRes null, catalogId 0,
        // isFeatured 0.
        if (args != null) {
            Gson gson = new Gson();
            bgImageRes = args.getString("bg_image_res");
            // When the argument is missing, AppConstants.ORIENTATION_PORTRAIT is kept as the
            // fallback.
            orientation = args.getInt("orientation", AppConstants.ORIENTATION_PORTRAIT);
            // Bundle.getInt returns 0 when the key is absent.
            catalogId = args.getInt("catalog_id");
            isFeatured = args.getInt("is_featured");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only delegates; the hint it stores is read back by getUserVisibleHint to show snackbars
        // only while this page is visible.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public
    @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_sample_img_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.listAllImgByCat);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        // The pull gesture is turned off, so the refresh listener set in onViewCreated fires only
        // if this is re-enabled; the spinner is still shown from code through showRefreshing.
        swipeRefresh.setEnabled(false);

        scrollToTopButton = (ImageView) view.findViewById(R.id.btnBottomTop);
        errorView = (RelativeLayout) view.findViewById(R.id.errorView);
        TextView labelError = (TextView) view.findViewById(R.id.labelError);
        errorProgressBar = (ProgressBar) view.findViewById(R.id.errorProgressBar);
        String appName = getString(R.string.app_name);
        String errorText;
        // The error string resource is a format pattern; the app name fills its placeholder.
        errorText = String.format(getString(R.string.err_error_list), appName);
        labelError.setText(errorText);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Colors cycle in the refresh spinner; ContextCompat resolves them against activity12.
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(activity12, R.color.colorStart),
                ContextCompat.getColor(activity12, R.color.colorAccent),
                ContextCompat.getColor(activity12, R.color.colorEnd));

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshSamples();
            }
        });

        // Jumps straight to the first row without animating; the button is shown or hidden by the
        // adapter's scroll listener below.
        scrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.scrollToPosition(0);
            }
        });

        // Tapping the error view is the retry path: its progress bar is shown, and it is hidden
        // again either by hideErrorView after a response or when the error view reappears.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorProgressBar.setVisibility(View.VISIBLE);
                refreshSamples();
            }
        });

        // Clears entries left from an earlier view so the new adapter starts from an empty list
        // and page 1.
        items.clear();
        // Vertical, not reversed: position 0 is the top, which is where the scroll-to-top button
        // jumps.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity12, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter receives this same items list and a Glide loader built on the application
        // context so image requests do not hold the activity.
        adapter = new AspectRatioAdapter(activity12, recyclerView, new GlideImageLoader(activity12.getApplicationContext()), items);
        recyclerView.setAdapter(adapter);

        // Only the Object overload acts; the other three callbacks are left empty.
        adapter.itemClickListener = new ItemActionListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onItemClick(int position, Object value)
            {
                try {
                    // instanceof is false for null, so a null value, such as the loading row, is
                    // ignored here.
                    if (value != null && value instanceof JsonListObj) {
                        JsonListObj c = (JsonListObj) value;
                        if (c != null) {
                            selectedItem = c;
                            // Free items, or any item for a user who has purchased, go to the
                            // interstitial on the host activity. This cast requires the fragment
                            // to be hosted in BusinessCardMainActivity. Paid items for other users
                            // open the premium screen instead. selectedItem is kept so
                            // openSelectedTemplate can open the editor later.
                            if (selectedItem.getIsFree() != 0 || SessionManager.getInstance().isPurchased()) {
                                ((BusinessCardMainActivity) activity12).showInterstitialAd();
                            } else {
                                // Paid item for a user without a purchase: opens
                                // BaseFragmentActivity carrying a new PremiumFragment under the
                                // EXTRA_FRAGMENT_SIGNUP key. selectedItem still holds the clicked
                                // item.
                                Intent intent = new Intent(activity12, BaseFragmentActivity.class);
                                intent.putExtra("EXTRA_FRAGMENT_SIGNUP", new PremiumFragment());
                                startActivity(intent);
                            }
                        }
                    }
                } catch (Throwable e) {
                    // Catches any Throwable, including a ClassCastException from the activity
                    // cast, so a click never crashes the list.
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemClick(int position, String value) {
            }

            @Override
            public void onItemChecked(int position, Boolean isFavorite) {
            }

            @Override
            public void onItemClick(View v, int position) {
            }
        };

        // Adapter callbacks for paging and scroll state; setValue carries the page number to load
        // and setEnabled the fast-scroll state.
        adapter.scrollListener = new ValueListener() {
            @Override
            public void setValue(final int nextPage) {
                // Posted to the UI queue so the list is changed outside the adapter's current
                // layout or scroll pass.
                recyclerView.post(new Runnable() {
                    public void run() {
                        try {
                            // Drops whatever entry is last, then asks for nextPage. Example: [a,
                            // b, c, null] becomes [a, b, c] and position 3 is reported removed. On
                            // an empty list remove(-1) throws and the catch swallows it.
                            items.remove(items.size() - 1);
                            // After the removal items.size() equals the index that was removed, so
                            // this reports the right position.
                            adapter.notifyItemRemoved(items.size());
                            setItemChecked(nextPage, true);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void setEnabled(boolean isFast) {
                // Shows the scroll-to-top button while scrolling fast and hides it otherwise; the
                // visibility checks skip calls that would change nothing.
                if (isFast) {
                    if (scrollToTopButton.getVisibility() != View.VISIBLE) {
                        scrollToTopButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (scrollToTopButton.getVisibility() != View.GONE) {
                        scrollToTopButton.setVisibility(View.GONE);
                    }
                }
            }
        };
        // Gives the adapter this fragment's setItemChecked as its load-more hook.
        adapter.loadMoreListener = this;

        // First load of page 1; it also shows the spinner because the list is empty.
        refreshSamples();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A purchase made while the fragment was paused changes the stored state;
        // notifyDataSetChanged rebinds every row so any purchase-dependent drawing in the adapter
        // is redone.
        if (SessionManager.getInstance().isPurchased() != isPurchased) {
            isPurchased = SessionManager.getInstance().isPurchased();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @SuppressWarnings("UnusedParameters")
    @SuppressLint("LongLogTag")
    @Override
    public void setItemChecked(final int nextPage, Boolean isSet) {
        // Posted, so the null row is added only after this method returns; fetchSamples runs first
        // and its removeLoaderItem sees the list without the row.
        recyclerView.post(new Runnable() {
            public void run() {
                try {
                    // The null entry is the loading row; stopLoading removes it when it is last.
                    items.add(null);
                    adapter.notifyItemInserted(items.size() - 1);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        if (isSet) {
            // Fetches the page without forcing the spinner; the loading row is the only progress
            // sign for later pages.
            fetchSamples(nextPage, false);
        } else {
            // Posted after the add above, and runnables posted to the same view run in order, so
            // the row is added and then removed, leaving the list as it was.
            recyclerView.post(new Runnable() {
                public void run() {
                    try {
                        items.remove(items.size() - 1);
                        adapter.notifyItemRemoved(items.size());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Starts over from page 1: empties the shared list, resets initialLoadDone and redraws before
     * the request. Because the list is then empty, fetchSamples shows the spinner.
     */
    private void refreshSamples() {
        items.clear();
        this.initialLoadDone = false;
        // The adapter exists only after onViewCreated, so an earlier call skips the redraw.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        fetchSamples(1, false);
    }

    /**
     * Asks the guest login URL for a session token with an empty JSON body. On success it stores
     * the token and calls fetchSamples again with the same page and flag. On failure it shows the
     * local list or the error view, appends the -11 entry and shows a no-internet snackbar.
     */
    private void guestLogin(final int nextPage, final Boolean showPgr) {
        GsonRequest<SessionResponse> gsonRequest = new GsonRequest<>(AppConstants.loginForGuestUrl, "{}", SessionResponse.class, null,
                new Response.Listener<SessionResponse>() {
                    @Override
                    public void onResponse(SessionResponse response) {
                        // Each level of the response is checked for null before the token is read,
                        // so a partial response is dropped without touching the UI.
                        if (response != null && response.getResponse() != null && response.getResponse().getSessionToken() != null) {
                            String guestToken = response.getResponse().getSessionToken();
                            if (guestToken != null && guestToken.length() > 0) {
                                SessionManager.getInstance().setSessionToken(response.getResponse().getSessionToken());
                                fetchSamples(nextPage, showPgr);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        // Views and resources are touched only while the activity is alive and the
                        // fragment is added, since this callback can arrive after the screen is
                        // gone.
                        if (ShareHelper.isActivityAlive(activity12) && isAdded()) {
                            ErrorMessages.getErrorMessage(error);
                            stopLoading();
                            removeLoaderItem();
                            // The local list is used only for a failed first page on an empty
                            // list, so a failed later page never inserts it among server results.
                            if (nextPage == 1 && (items == null || items.size() == 0)) {
                                ArrayList<JsonListObj> array = new ArrayList<>();
                                // A null bgImageRes or JSON without an image list leaves the array
                                // empty.
                                JsonListHolder c = new Gson().fromJson(bgImageRes, JsonListHolder.class);
                                if (c != null && c.getImageList() != null) {
                                    array.addAll(c.getImageList());
                                }
                                if (array.size() > 0) {
                                    items.addAll(array);
                                    // Inserted items start at size minus count. Example: an empty
                                    // list plus 6 local entries reports 6 inserted from position
                                    // 0.
                                    adapter.notifyItemRangeInserted(items.size() - array.size(), array.size());
                                    initialLoadDone = true;
                                } else {
                                    if (items == null || items.size() == 0) {
                                        // No local entries either: the error view is shown with
                                        // its progress bar hidden, ready for a tap to retry.
                                        if (errorView != null && errorProgressBar != null) {
                                            errorView.setVisibility(View.VISIBLE);
                                            errorProgressBar.setVisibility(View.GONE);
                                        }
                                    } else {
                                        hideErrorView();
                                    }
                                }
                            }
                            // adapter.hasMore is cleared before the -11 entry is appended.
                            adapter.hasMore = false;
                            // Runs after any posted loading row. It appends one -11 entry only if
                            // the list is empty or its last entry is non-null and not already -11.
                            // Example: [a, b] becomes [a, b, -11]; [a, b, -11] and [a, b, null]
                            // stay as they are. A null json id on the last entry throws on
                            // unboxing and is caught.
                            if (recyclerView != null) recyclerView.post(new Runnable() {
                                public void run() {
                                    try {
                                        if (items.size() == 0 || (items.get(items.size() - 1) != null && items.get(items.size() - 1).getJsonId() != -11)) {
                                            items.add(new JsonListObj(-11));
                                            adapter.notifyItemInserted(items.size() - 1);
                                        }
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // The snackbar is shown only while this page is the visible one.
                            if (getUserVisibleHint()) {
                                Snackbar.make(recyclerView, getString(R.string.err_no_internet_templates), Snackbar.LENGTH_LONG).show();
                            }
                        }
                    }
                });
        if (ShareHelper.isActivityAlive(activity12) && isAdded()) {
            // The login response is never cached, and the retry policy allows zero retries with
            // the request timeout from AppConstants.
            gsonRequest.setShouldCache(false);
            gsonRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeoutMs, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestManager.getInstance(activity12).addToRequestQueue(gsonRequest);
        }
    }

    /**
     * Requests one page of samples for the catalog, or gets a guest token first when none is
     * stored. Its response and error listeners change the shared list, adapter paging fields,
     * spinner and error view, and may call guestLogin or this method again.
     */
    private void fetchSamples(final Integer nextPage, final Boolean showPgr) {
        // Clears a -11 entry left from a previous request so the new page is appended directly
        // after real items.
        removeLoaderItem();
        String userToken = SessionManager.getInstance().getSessionToken();
        // An empty or missing token goes to guestLogin, which calls back into this method once a
        // token is stored.
        if (userToken != null && userToken.length() != 0) {
            final Gson gson = new Gson();
            CatalogSyncInfo syncInfo = new CatalogSyncInfo();
            syncInfo.setPage(nextPage);
            syncInfo.setCatalogId(catalogId);
            // Each page asks for 10 items; last sync time "0" is sent with every request.
            syncInfo.setItemCount(10);
            syncInfo.setSubCategoryId(subCategoryId);
            syncInfo.setLastSyncTime("0");
            final String jsonString = gson.toJson(syncInfo, CatalogSyncInfo.class);
            // The spinner shows when forced or on a first page while the list is empty; every call
            // in this file passes false, so in practice only the second case applies.
            if (showPgr || (nextPage == 1 && items.size() == 0)) {
                showRefreshing();
            }
            // Kept false until a response reports more pages, when it is set again with the next
            // page number.
            adapter.forceReload = false;

            Map<String, String> headers = new HashMap<>();
            // The stored session token is sent as a Bearer token in the Authorization header.
            headers.put("Authorization", "Bearer " + String.valueOf(userToken));
            GsonRequest<SampleResponse> gsonRequest = new GsonRequest<>(AppConstants.sampleDataWebpUrl, jsonString,
                    SampleResponse.class, headers,
                    new Response.Listener<SampleResponse>() {
                        public void onResponse(SampleResponse response) {
                            // These three steps run before the alive check: spinner off, trailing
                            // loading row and -11 entry removed, error view hidden.
                            stopLoading();
                            removeLoaderItem();
                            hideErrorView();
                            if (ShareHelper.isActivityAlive(activity12) && isAdded()) {
                                // A response without data or without the hasMore flag ends here
                                // with no list change; the null check also lets hasMore be unboxed
                                // safely below.
                                if (response != null && response.getData() != null && response.getData().hasMore != null) {
                                    if (response.getData().samples != null && response.getData().samples.size() > 0) {
                                        adapter.hasMore = false;

                                        // keep only samples whose json id is not already listed
                                        ArrayList<JsonListObj> array = new ArrayList<>();
                                        ArrayList<JsonListObj> samples = response.getData().samples;
                                        // An empty list takes the whole page as is; later pages go
                                        // through the duplicate filter.
                                        if (items.size() == 0) {
                                            array.clear();
                                            array.addAll(samples);
                                        } else {
                                            if (samples != null && samples.size() != 0) {
                                                // Each sample is compared with every listed entry,
                                                // skipping null rows and null ids. Example: listed
                                                // ids 5 and 7 with incoming 7 and 9 keep only 9.
                                                for (JsonListObj subItem : samples) {
                                                    int newId = subItem.getJsonId();
                                                    boolean canAdd = true;
                                                    for (JsonListObj temp : items) {
                                                        // getJsonId() returns an object here, compared
                                                        // against the int newId, so the value is unboxed and
                                                        // compared by number, not by identity.
                                                        if (temp != null && temp.getJsonId() != null && temp.getJsonId() == newId) {
                                                            canAdd = false;
                                                        }
                                                    }
                                                    if (canAdd) {
                                                        array.add(subItem);
                                                        String url = subItem.getSampleImg();
                                                        if (imageLoader == null) {
                                                            imageLoader = new GlideImageLoader(activity12);
                                                        }
                                                        // Starts loading the new sample's image at IMMEDIATE
                                                        // priority; the target ignores the result, and both
                                                        // listener methods return false so Glide keeps its
                                                        // normal handling.
                                                        imageLoader.fetchDrawable(url, new RequestListener() {
                                                                    @Override
                                                                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                                        return false;
                                                                    }

                                                                    @Override
                                                                    public boolean onResourceReady(Object o1, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                                        return false;
                                                                    }
                                                                }, new SimpleTarget() {
                                                                    @Override
                                                                    public void onResourceReady(@NonNull Object o, @Nullable Transition loadInfo) {
                                                                    }
                                                                }, Priority.IMMEDIATE
                                                        );
                                                    }
                                                }
                                            }
                                        }
                                        ArrayList<JsonListObj> sampleList = new ArrayList<>(array);
                                        // Pages after the first are appended even when empty; a
                                        // range of zero items changes nothing.
                                        if (nextPage != 1) {
                                            items.addAll(sampleList);
                                            adapter.notifyItemRangeInserted(items.size() - sampleList.size(), sampleList.size());
                                        } else {
                                            // On page 1 a non-empty result is appended; an empty
                                            // one, for example when every sample was already
                                            // listed, falls back as below.
                                            if (sampleList.size() > 0) {
                                                items.addAll(sampleList);
                                                adapter.notifyItemRangeInserted(items.size() - sampleList.size(), sampleList.size());
                                            } else {
                                                stopLoading();
                                                removeLoaderItem();
                                                if (nextPage == 1 && (items == null || items.size() == 0)) {
                                                    ArrayList<JsonListObj> localArray = new ArrayList<>();
                                                    JsonListHolder c = gson.fromJson(bgImageRes, JsonListHolder.class);
                                                    if (c != null && c.getImageList() != null) {
                                                        localArray.addAll(c.getImageList());
                                                    }
                                                    if (localArray.size() > 0) {
                                                        items.addAll(localArray);
                                                        adapter.notifyItemRangeInserted(items.size() - localArray.size(), localArray.size());
                                                        initialLoadDone = true;
                                                    } else {
                                                        if (items == null || items.size() == 0) {
                                                            if (errorView != null && errorProgressBar != null) {
                                                                errorView.setVisibility(View.VISIBLE);
                                                                errorProgressBar.setVisibility(View.GONE);
                                                            }
                                                        } else {
                                                            hideErrorView();
                                                        }
                                                    }
                                                }
                                                // Even when the server reports more pages, this
                                                // branch clears hasMore and appends the -11 entry.
                                                if (response.getData().hasMore) {
                                                    adapter.hasMore = false;
                                                    if (recyclerView != null) recyclerView.post(new Runnable() {
                                                        public void run() {
                                                            try {
                                                                if (items.size() == 0 || (items.get(items.size() - 1) != null && items.get(items.size() - 1).getJsonId() != -11)) {
                                                                    items.add(new JsonListObj(-11));
                                                                    adapter.notifyItemInserted(items.size() - 1);
                                                                }
                                                            } catch (Throwable e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    } else {
                                        // The response has data but no samples: same handling as a
                                        // failure, with the local list or error view for an empty
                                        // first page.
                                        stopLoading();
                                        removeLoaderItem();
                                        if (nextPage == 1 && (items == null || items.size() == 0)) {
                                            ArrayList<JsonListObj> array = new ArrayList<>();
                                            JsonListHolder c = gson.fromJson(bgImageRes, JsonListHolder.class);
                                            if (c != null && c.getImageList() != null) {
                                                array.addAll(c.getImageList());
                                            }
                                            if (array.size() > 0) {
                                                items.addAll(array);
                                                adapter.notifyItemRangeInserted(items.size() - array.size(), array.size());
                                                initialLoadDone = true;
                                            } else {
                                                if (items == null || items.size() == 0) {
                                                    if (errorView != null && errorProgressBar != null) {
                                                        errorView.setVisibility(View.VISIBLE);
                                                        errorProgressBar.setVisibility(View.GONE);
                                                    }
                                                } else {
                                                    hideErrorView();
                                                }
                                            }
                                        }
                                        if (response.getData().hasMore) {
                                            adapter.hasMore = false;
                                            if (recyclerView != null) recyclerView.post(new Runnable() {
                                                public void run() {
                                                    try {
                                                        if (items.size() == 0 || (items.get(items.size() - 1) != null && items.get(items.size() - 1).getJsonId() != -11)) {
                                                            items.add(new JsonListObj(-11));
                                                            adapter.notifyItemInserted(items.size() - 1);
                                                        }
                                                    } catch (Throwable e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                    // More pages: the adapter is given the next page number and
                                    // forceReload set. Example: a page 2 response with hasMore
                                    // true sets adapter.page to 3.
                                    if (response.getData().hasMore) {
                                        adapter.page = nextPage + 1;
                                        adapter.forceReload = true;
                                    } else {
                                        // Last page: the local list is appended once if it has not
                                        // been shown since the last refresh, then initialLoadDone
                                        // is set either way. Example: a refresh whose page 1
                                        // returns 4 samples and no more pages ends with the 4
                                        // samples followed by the local entries.
                                        adapter.forceReload = false;
                                        stopLoading();
                                        removeLoaderItem();
                                        if (!initialLoadDone) {
                                            ArrayList<JsonListObj> array = new ArrayList<>();
                                            JsonListHolder c = gson.fromJson(bgImageRes, JsonListHolder.class);
                                            if (c != null && c.getImageList() != null) {
                                                array.addAll(c.getImageList());
                                            }
                                            if (array.size() > 0) {
                                                items.addAll(array);
                                                adapter.notifyItemRangeInserted(items.size() - array.size(), array.size());
                                                initialLoadDone = true;
                                            }
                                        }
                                        initialLoadDone = true;
                                    }
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            if (ShareHelper.isActivityAlive(activity12) && isAdded()) {
                                // ApiError carries the HTTP-style code used to pick the recovery
                                // path; anything else is treated as a network failure.
                                if (error instanceof ApiError) {
                                    ApiError exception = (ApiError) error;
                                    boolean show = true;
                                    switch (exception.getCode()) {
                                        case 400:
                                            // 400 re-runs guest login and the request; show stays
                                            // true, so the error snackbar and fallback below are
                                            // also applied right away.
                                            guestLogin(nextPage, showPgr);
                                            break;
                                        case 401:
                                            // On 401 the error cause holds a replacement token; it
                                            // is stored and the same page requested again. No
                                            // message is shown, and with no token nothing else
                                            // happens.
                                            String newToken = exception.getErrCause();
                                            if (newToken != null && !newToken.isEmpty()) {
                                                SessionManager.getInstance().setSessionToken(newToken);
                                                fetchSamples(nextPage, showPgr);
                                            }
                                            show = false;
                                            break;
                                    }
                                    if (show) {
                                        if (getUserVisibleHint()) {
                                            // The snackbar text is the error's own message rather
                                            // than the fixed no-internet string.
                                            Snackbar.make(recyclerView, error.getMessage(), Snackbar.LENGTH_LONG).show();
                                        }
                                        stopLoading();
                                        removeLoaderItem();
                                        if (nextPage == 1 && (items == null || items.size() == 0)) {
                                            ArrayList<JsonListObj> array = new ArrayList<>();
                                            JsonListHolder c = gson.fromJson(bgImageRes, JsonListHolder.class);
                                            if (c != null && c.getImageList() != null) {
                                                array.addAll(c.getImageList());
                                            }
                                            if (array.size() > 0) {
                                                items.addAll(array);
                                                adapter.notifyItemRangeInserted(items.size() - array.size(), array.size());
                                                initialLoadDone = true;
                                            } else {
                                                if (items == null || items.size() == 0) {
                                                    if (errorView != null && errorProgressBar != null) {
                                                        errorView.setVisibility(View.VISIBLE);
                                                        errorProgressBar.setVisibility(View.GONE);
                                                    }
                                                } else {
                                                    hideErrorView();
                                                }
                                            }
                                        }
                                        adapter.hasMore = false;
                                        if (recyclerView != null) recyclerView.post(new Runnable() {
                                            public void run() {
                                                try {
                                                    if (items.size() == 0 || (items.get(items.size() - 1) != null && items.get(items.size() - 1).getJsonId() != -11)) {
                                                        items.add(new JsonListObj(-11));
                                                        adapter.notifyItemInserted(items.size() - 1);
                                                    }
                                                } catch (Throwable e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    // Any non-ApiError failure, such as a timeout or no
                                    // connection, gets the fixed no-internet message and the same
                                    // fallback as above.
                                    ErrorMessages.getErrorMessage(error);
                                    if (getUserVisibleHint()) {
                                        Snackbar.make(recyclerView, getString(R.string.err_no_internet_templates), Snackbar.LENGTH_LONG).show();
                                    }
                                    stopLoading();
                                    removeLoaderItem();
                                    if (nextPage == 1 && (items == null || items.size() == 0)) {
                                        ArrayList<JsonListObj> array = new ArrayList<>();
                                        JsonListHolder c = gson.fromJson(bgImageRes, JsonListHolder.class);
                                        if (c != null && c.getImageList() != null) {
                                            array.addAll(c.getImageList());
                                        }
                                        if (array.size() > 0) {
                                            items.addAll(array);
                                            adapter.notifyItemRangeInserted(items.size() - array.size(), array.size());
                                            initialLoadDone = true;
                                        } else {
                                            if (items == null || items.size() == 0) {
                                                if (errorView != null && errorProgressBar != null) {
                                                    errorView.setVisibility(View.VISIBLE);
                                                    errorProgressBar.setVisibility(View.GONE);
                                                }
                                            } else {
                                                hideErrorView();
                                            }
                                        }
                                    }
                                    adapter.hasMore = false;
                                    if (recyclerView != null) recyclerView.post(new Runnable() {
                                        public void run() {
                                            try {
                                                if (items.size() == 0 || (items.get(items.size() - 1) != null && items.get(items.size() - 1).getJsonId() != -11)) {
                                                    items.add(new JsonListObj(-11));
                                                    adapter.notifyItemInserted(items.size() - 1);
                                                }
                                            } catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
            );
            // The API name and request JSON are attached as cache parameters on the request.
            gsonRequest.putCacheParam("api_name", AppConstants.sampleDataWebpUrl);
            gsonRequest.putCacheParam("request_json", jsonString);
            // Caching stays on, but the current entry for this request's cache key is invalidated
            // first. With fullExpire false Volley only soft-expires it, so a stored response may
            // still be delivered before the network one and the listener can run twice; the
            // duplicate id filter keeps such a second delivery from repeating items.
            gsonRequest.setShouldCache(true);
            Cache cache = RequestManager.getInstance(activity12).getRequestQueue().getCache();
            cache.invalidate(gsonRequest.getCacheKey(), false);
            // Zero retries: a timed-out page goes straight to the error listener.
            gsonRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeoutMs, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestManager.getInstance(activity12).addToRequestQueue(gsonRequest);
        } else {
            guestLogin(nextPage, showPgr);
        }
    }

    /**
     * Stops the spinner and removes a trailing null loading row; the -11 entry is left to
     * removeLoaderItem.
     */
    private void stopLoading() {
        swipeRefresh.setRefreshing(false);
        if (items.size() > 0 && items.get(items.size() - 1) == null) {
            try {
                items.remove(items.size() - 1);
                adapter.notifyItemRemoved(items.size());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    // removes the footer item (json id -11) when it is the last or second-to-last entry
    private void removeLoaderItem() {
        try {
            // The second check covers a loading row appended after the -11 entry. Example: [a, b,
            // -11, null] becomes [a, b, null].
            if (items.size() > 0 && items.get(items.size() - 1) != null && items.get(items.size() - 1).getJsonId() != null && items.get(items.size() - 1).getJsonId() == -11) {
                items.remove(items.size() - 1);
                adapter.notifyItemRemoved(items.size());
            } else if (items.size() > 1 && (items.get(items.size() - 2) != null && items.get(items.size() - 2).getJsonId() != null && items.get(items.size() - 2).getJsonId() == -11)) {
                items.remove(items.size() - 2);
                adapter.notifyItemRemoved(items.size());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void showRefreshing() {
        swipeRefresh.setRefreshing(true);
    }

    /**
     * Null checks let this run from responses that arrive before the views exist.
     */
    private void hideErrorView() {
        if (errorView != null && errorProgressBar != null) {
            errorView.setVisibility(View.GONE);
            errorProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until an item has been clicked. Offline items send the whole item as JSON with
     * json id 0; online items send only their json id and an empty JSON string. Both send the
     * sample image and its size.
     */
    public final void openSelectedTemplate() {
        if (selectedItem != null) {
            if (selectedItem.getIsOffline() == 1) {
                Gson gson = new Gson();
                startEditor(1, 0, gson.toJson(selectedItem, JsonListObj.class), selectedItem.getSampleImg(), selectedItem.getWidth(), selectedItem.getHeight());
            } else {
                // getJsonId() is unboxed into startEditor's int parameter, so a null id would
                // throw here.
                startEditor(0, selectedItem.getJsonId(), "", selectedItem.getSampleImg(), selectedItem.getWidth(), selectedItem.getHeight());
            }
        }
    }

    /**
     * Opens EditActivity with the template details and this fragment's orientation as extras; the
     * alive check skips the launch once the activity is finishing, and any failure is caught.
     */
    private void startEditor(int isOffline, int jsonId, String jsonString, String sampleImagePath, float sampleWidth, float sampleHeight) {
        try {
            if (ShareHelper.isActivityAlive(activity12)) {
                Intent intent = new Intent(activity12, EditActivity.class);
                intent.putExtra("orientation", orientation);
                intent.putExtra("json_obj", jsonString);
                intent.putExtra("is_offline", isOffline);
                intent.putExtra("json_id", jsonId);
                intent.putExtra("sample_img", sampleImagePath);
                intent.putExtra("sample_width", sampleWidth);
                intent.putExtra("sample_height", sampleHeight);
                startActivity(intent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        // Detaches the adapter and drops the list view; code that posts to or builds snackbars on
        // recyclerView checks it for null in several places.
        super.onDetach();
        if (adapter != null && recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Same cleanup as onDetach; whichever runs first clears recyclerView, so the second finds
        // it null and skips.
        super.onDestroyView();
        if (adapter != null && recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
    }
}
