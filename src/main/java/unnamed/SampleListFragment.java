/*
 * Loads sample templates from a server one page of ten at a time and shows them in a vertical
 * RecyclerView, opening a premium screen or the editor when a row is tapped. onViewCreated builds
 * the adapter over the items list and calls reloadFirstPage, which goes to requestPage. If no
 * session token is stored, loginAsGuest gets one and calls requestPage again with the same
 * arguments. Each response adds rows whose ids are not yet in the list and sets adapter.page and
 * adapter.forceReload; the adapter's load-more callback reaches setItemChecked, which asks for the
 * next page. Besides real rows, items can hold a null footer row and a marker row with json id
 * -11, and these are removed before new rows are added.
 */
package unnamed;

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
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nra.postermaker.R;
import com.ui.activity.BaseFragmentActivity;
import com.ui.activity.EditActivity;
import com.ui.activity.NEWBusinessCardMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment that owns the list state; it is also the adapter's load-more listener through
 * setItemChecked.
 */
public class SampleListFragment extends BaseProgressFragment implements ItemCheckListener {

    public static final String TAG = "sk";
    RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar errorProgressBar;
    /**
     * Rows the adapter displays; entries may be null (footer placeholder) or carry json id -11
     * (marker row), and the fragment notifies the adapter by position after each edit.
     */
    ArrayList<JsonListObj> items = new ArrayList<>();
    ImageView scrollTopButton;
    private RelativeLayout errorView;
    /**
     * Set in onAttach and used as the Context for loaders, intents and request queues; onCreate
     * relies on it being set first.
     */
    Activity activity11;
    private CategoryRepository localStore;
    private ImageLoader imageLoader;
    AspectRatioAdapter adapter ;
    /**
     * Sent to the editor as the "orientation" extra; no code in this class changes it.
     */
    private int orientation = AppConstants.ORIENTATION_PORTRAIT;
    /**
     * Sub-category sent with every page request, read from a string resource in onAttach.
     */
    private int subCategoryId = 0;
    /**
     * Row chosen by the last allowed tap; openSelectedTemplate reads it later to open the editor.
     */
    JsonListObj selectedItem;
    /**
     * Purchase state at creation, compared in onResume to notice a change made while the fragment
     * was away.
     */
    private boolean isPurchased = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Copies the inherited activity reference so the callbacks below can use it as their
        // Context.
        this.activity11 = activity;
        // Integer.valueOf throws NumberFormatException if the resource text is not a whole number,
        // so the resource must hold plain digits.
        subCategoryId = Integer.valueOf(getString(R.string.sticker_sub_cat_id));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localStore = new CategoryRepository(activity11);
        imageLoader = new GlideImageLoader(activity11);
        isPurchased = SessionManager.getInstance().isPurchased();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sample_img_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.listAllImgByCat);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        // Pull-to-refresh gesture is off; the spinner is still driven in code through
        // startRefreshing and stopRefreshing.
        swipeRefresh.setEnabled(false);
        scrollTopButton = (ImageView) view.findViewById(R.id.btnBottomTop);
        errorView = (RelativeLayout) view.findViewById(R.id.errorView);
        TextView labelError = (TextView) view.findViewById(R.id.labelError);
        errorProgressBar = (ProgressBar) view.findViewById(R.id.errorProgressBar);
        // The error label text comes from a format string with the app name filled in.
        labelError.setText(String.format(getString(R.string.err_error_list), getString(R.string.app_name)));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(activity11, R.color.colorStart), ContextCompat.getColor(activity11, R.color.colorAccent), ContextCompat.getColor(activity11, R.color.colorEnd));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadFirstPage();
            }
        });

        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.scrollToPosition(0);
            }
        });

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorProgressBar.setVisibility(View.VISIBLE);
                reloadFirstPage();
            }
        });

        // Starts the list empty before the adapter is built over it, so positions reported to the
        // adapter begin at zero.
        items.clear();

        //adapter list view
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity11, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the same items list that the fragment later edits and notifies about.
        adapter = new AspectRatioAdapter(activity11, recyclerView, new GlideImageLoader(activity11.getApplicationContext()), items);
        recyclerView.setAdapter(adapter);

        adapter.itemClickListener = new ItemActionListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemClick(int position, String url) {

            }

            @Override
            public void onItemChecked(int position, Boolean isSelected) {

            }

            @Override
            public void onItemClick(int position, Object object) {
                // Any failure in the click path, including the cast of activity11 to the main
                // activity type, is caught and printed so a tap cannot crash the fragment.
                try {
                    if (object != null && object instanceof JsonListObj) {
                        JsonListObj model = (JsonListObj) object;
                        if (model != null) {
                            selectedItem = model;
                            // Rows with isFree 0 open the premium screen unless the session
                            // reports a purchase; other rows are stored in selectedItem and handed
                            // to the host activity's showAdThenOpenPage.
                            if (selectedItem.getIsFree() == 0 && !SessionManager.getInstance().isPurchased()) {
                                Intent intentSignUp = new Intent(activity11, BaseFragmentActivity.class);
                                intentSignUp.putExtra("EXTRA_FRAGMENT_SIGNUP", new PremiumFragment());
                                startActivity(intentSignUp);
                                return;
                            }
                            ((NEWBusinessCardMainActivity) activity11).showAdThenOpenPage();
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };

        adapter.scrollListener = new ValueListener() {
            @Override
            public void setValue(final int value) {
                // Work is posted to the RecyclerView so list edits run on the UI thread outside
                // the current layout or scroll pass.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Drops the last row before asking for the page given by value; on an
                            // empty list remove(-1) throws and is caught below.
                            items.remove(items.size() - 1);
                            adapter.notifyItemRemoved(items.size());
                            setItemChecked(value, true);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Shows the scroll-to-top button when the adapter enables it and hides it otherwise,
            // touching visibility only when it actually changes.
            @Override
            public void setEnabled(boolean enable) {
                if (enable) {
                    if (scrollTopButton.getVisibility() != View.VISIBLE) {
                        scrollTopButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (scrollTopButton.getVisibility() != View.GONE) {
                        scrollTopButton.setVisibility(View.GONE);
                    }
                }
            }
        };

        // The adapter's load-more requests reach setItemChecked in this class.
        adapter.loadMoreListener = SampleListFragment.this;
        // First network load, with the spinner shown because isInitial is true.
        reloadFirstPage();
    }


    @Override
    public void onResume() {
        super.onResume();
        // When purchase state changed while paused, every row is rebound so rows depending on it
        // redraw.
        if (SessionManager.getInstance().isPurchased() != isPurchased) {
            isPurchased = SessionManager.getInstance().isPurchased();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Load-more entry point: the int received is used as the page number passed to requestPage.
     */
    @Override
    public final void setItemChecked(final int catId, Boolean isChecked) {
        // Appends a null footer row; removeFooterItem takes it off once a response or error
        // arrives.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    items.add(null);
                    adapter.notifyItemInserted(items.size() - 1);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        // The request starts at once, while the footer insert is still queued; on false, a second
        // posted runnable runs after the insert and removes the row it added.
        if (isChecked) {
            requestPage(catId, false);
        } else {
            recyclerView.post(new Runnable() {
                @Override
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
     * Clears all rows and asks for page 1 as an initial load; used by the error view tap and the
     * refresh listener.
     */
    private void reloadFirstPage() {
        items.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        requestPage(1, true);
    }

    /**
     * Gets a guest session token with an empty JSON body and no extra headers, then repeats
     * requestPage with the same page and isInitial values.
     */
    private void loginAsGuest(final int catalogId, final Boolean isForce) {
        String requestJson = "{}";
        String Api_url = AppConstants.loginForGuestUrl;
        GsonRequest<SessionResponse> guestSessionRequest = new GsonRequest<>(Api_url, requestJson, SessionResponse.class,
                null,
                new Response.Listener<SessionResponse>() {
                    @Override
                    public void onResponse(SessionResponse sessionResponse) {
                        // A missing response, payload or token stops the spinner and shows the
                        // error view, which only appears while the list is empty.
                        if (sessionResponse == null || sessionResponse.getResponse() == null || sessionResponse.getResponse().getSessionToken() == null) {
                            stopRefreshing();
                            showErrorView();
                            return;
                        }
                        String sessionToken = sessionResponse.getResponse().getSessionToken();
                        if (sessionToken != null && sessionToken.length() > 0) {
                            SessionManager.getInstance().setSessionToken(sessionResponse.getResponse().getSessionToken());
                            requestPage(catalogId, isForce);
                        } else {
                            stopRefreshing();
                            showErrorView();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Skips UI work once the activity is finished or the fragment is no longer added.
                if (!ShareHelper.isActivityAlive(activity11) || !isAdded())
                    return;

                ErrorMessages.getErrorMessage(error);
                hideErrorView();
                // Treated as a failed load that may have more: removes the footer and marker rows,
                // shows the error view for an empty page 1, and posts a -11 marker row.
                finishPageLoad(catalogId, true);
                showSnackbar(getString(R.string.err_no_internet_templates));
            }
        });

        // The request is only queued while the activity is alive and the fragment is added.
        if (ShareHelper.isActivityAlive(activity11) && isAdded()) {
            guestSessionRequest.setShouldCache(false);
            // Volley retry policy: timeout from AppConstants, zero retries, backoff multiplier
            // 1.0, so a timeout fails on the first try.
            guestSessionRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeoutMs,
                    0,
                    1.0F));
            RequestManager.getInstance(activity11).addToRequestQueue(guestSessionRequest);
        }
    }

    /**
     * Builds and queues one page request. page is 1-based and isInitial marks a full reload; both
     * are carried unchanged through guest login and token-refresh retries.
     */
    private void requestPage(final Integer page, final Boolean isInitial) {
        // Clears any -11 marker row first so it is not left behind the rows of the new page.
        removeLoadingItem();
        // Spinner shows for a full reload or for page 1 into an empty list, for example after the
        // list was cleared; later pages rely on the footer row instead.
        if (isInitial || (page == 1 && items.size() == 0)) {
            startRefreshing();
        }

        String sessionToken = SessionManager.getInstance().getSessionToken();

        // Without a stored token the call goes through guest login and comes back here.
        if (sessionToken == null || sessionToken.length() == 0) {
            loginAsGuest(page, isInitial);
            return;
        }
        // Request body: the given page, catalog id 0, ten items per page, this fragment's
        // sub-category, and last sync time "0".
        CatalogSyncInfo catalogSyncInfo = new CatalogSyncInfo();
        catalogSyncInfo.setPage(page);
        catalogSyncInfo.setCatalogId(0);
        catalogSyncInfo.setItemCount(10);
        catalogSyncInfo.setSubCategoryId(subCategoryId);
        catalogSyncInfo.setLastSyncTime("0");
        Class<CatalogSyncInfo> jsonClass = CatalogSyncInfo.class;
        Gson gson = new Gson();
        String requestJson = gson.toJson(catalogSyncInfo, jsonClass);
        // Kept false while the request is in flight; only a response reporting more data sets it
        // back to true.
        adapter.forceReload = false;

        Map<String, String> headers = new HashMap<>();
        // The stored session token is sent as a Bearer token.
        headers.put("Authorization", "Bearer " + sessionToken);

        String Api_url = AppConstants.sampleDataWebpUrl;
        GsonRequest<SampleResponse> samplesRequest = new GsonRequest<>(Api_url, requestJson, SampleResponse.class,
                headers,
                new Response.Listener<SampleResponse>() {
                    @Override
                    public void onResponse(SampleResponse responseObj) {
                        // Placeholder rows and the error view are cleared before the alive check,
                        // so they are removed even if the result is then ignored.
                        removeFooterItem();
                        removeLoadingItem();
                        hideErrorView();

                        if (!ShareHelper.isActivityAlive(activity11) || !isAdded())
                            return;

                        // A response without data or without the hasMore flag ends here, leaving
                        // adapter.page and forceReload unchanged.
                        if (responseObj == null || responseObj.getData() == null || responseObj.getData().hasMore == null) {
                            return;
                        }
                        // Only ids not already in the list are added; for example, with 10 rows
                        // present and 8 new ones, addAll makes 18 rows and the inserted range
                        // starts at 18 - 8 = 10 with count 8.
                        if (responseObj.getData().samples != null && responseObj.getData().samples.size() > 0) {
                            adapter.hasMore = false;
                            ArrayList<JsonListObj> filterList = new ArrayList<JsonListObj>(filterNewItems(responseObj.getData().samples));
                            if (page != 1) {
                                items.addAll(filterList);
                                // Notifies the whole range of rows just added by addAll.
                                adapter.notifyItemRangeInserted(items.size() - filterList.size(), filterList.size());
                            } else {
                                // On page 1 an empty filtered list goes to finishPageLoad, which
                                // shows the error view when the list is still empty.
                                if (filterList.size() > 0) {
                                    items.addAll(filterList);
                                    adapter.notifyItemRangeInserted(items.size() - filterList.size(), filterList.size());
                                } else {
                                    finishPageLoad(page, responseObj.getData().hasMore);
                                }
                            }
                        } else {
                            finishPageLoad(page, responseObj.getData().hasMore);
                        }

                        //Load More Json
                        if (responseObj.getData().hasMore) {
                            // With more data the adapter is pointed at the following page, for
                            // example page 3 after page 2, and forceReload lets it ask for it.
                            adapter.page = page + 1;
                            adapter.forceReload = true;
                        } else {
                            adapter.forceReload = false;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!ShareHelper.isActivityAlive(activity11) || !isAdded())
                    return;

                // ApiError carries a server code; codes other than 400 and 401 show the error
                // message and finish the page with more data assumed.
                if (error instanceof ApiError) {
                    boolean hasToShowError = true;
                    ApiError apiError = ((ApiError) error);
                    switch (apiError.getCode()) {
                        // 400 starts guest login to get a new token and retry, and still shows the
                        // snackbar and finishes the page because hasToShowError stays true.
                        case 400:
                            loginAsGuest(page, isInitial);
                            break;
                        // On 401 the error cause text is used as a new token; when it is present
                        // the page is requested again, and no error is shown either way.
                        case 401:
                            String token = apiError.getErrCause();
                            if (token != null && !token.isEmpty()) {
                                SessionManager.getInstance().setSessionToken(token);
                                requestPage(page, isInitial);
                            }
                            hasToShowError = false;
                            break;
                    }
                    if (hasToShowError) {
                        showSnackbar(error.getMessage());
                        finishPageLoad(page, true);
                    }
                } else {
                    // Any other failure shows the generic no-connection message and posts a -11
                    // marker row through finishPageLoad.
                    ErrorMessages.getErrorMessage(error);
                    showSnackbar(getString(R.string.err_no_internet_templates));
                    finishPageLoad(page, true);
                }
            }
        });

        // Extra cache parameters for the GsonRequest: the API URL and the exact request body.
        samplesRequest.putCacheParam("api_name", AppConstants.sampleDataWebpUrl);
        samplesRequest.putCacheParam("request_json", requestJson);

        samplesRequest.setShouldCache(true);
        // In Volley, invalidate with fullExpire false marks the stored entry as needing refresh,
        // so a cached copy can be delivered before the network result; filterNewItems stops the
        // second delivery from adding the same ids again.
        RequestManager.getInstance(activity11).getRequestQueue().getCache().invalidate(samplesRequest.getCacheKey(), false);
        samplesRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeoutMs,
                0,
                1.0F));
        RequestManager.getInstance(activity11).addToRequestQueue(samplesRequest);
    }

    /**
     * Stops the spinner and removes the trailing null footer row if there is one; other last rows
     * are left alone.
     */
    private void removeFooterItem() {
        stopRefreshing();
        if (items.size() > 0 && items.get(items.size() - 1) == null) {
            try {
                items.remove(items.size() - 1);
                adapter.notifyItemRemoved(items.size());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the -11 marker row when it is the last row, or the second to last, for example when
     * a null footer was appended after it.
     */
    private void removeLoadingItem() {
        try {
            if (items.size() > 0 && items.get(items.size() - 1) != null && items.get(items.size() - 1).getJsonId() != null
                    && items.get(items.size() - 1).getJsonId() == -11) {
                items.remove(items.size() - 1);
                adapter.notifyItemRemoved(items.size());
            } else if (items.size() > 1 && items.get(items.size() - 2) != null && items.get(items.size() - 2).getJsonId() != null
                    && items.get(items.size() - 2).getJsonId() == -11) {
                items.remove(items.size() - 2);
                adapter.notifyItemRemoved(items.size());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Only hides the swipe spinner; the error view is handled separately.
     */
    private void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    private void startRefreshing() {
        swipeRefresh.setRefreshing(true);
    }

    /**
     * The error view only appears for an empty list; with rows present it is hidden instead, and
     * the null checks cover calls before the views exist.
     */
    private void showErrorView() {
        if (items == null || items.size() == 0) {
            if (errorView != null && errorProgressBar != null) {
                errorView.setVisibility(View.VISIBLE);
                errorProgressBar.setVisibility(View.GONE);
            }
        } else {
            hideErrorView();
        }
    }

    private void hideErrorView() {
        if (errorView != null && errorProgressBar != null) {
            errorView.setVisibility(View.GONE);
            errorProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until a row tap has set selectedItem.
     */
    public final void openSelectedTemplate() {
        if (selectedItem != null) {
            // Offline rows are passed whole as JSON with json id 0; online rows pass only their
            // json id and an empty JSON string, and the editor must load them by id.
            if (selectedItem.getIsOffline() == 1) {
                String jsonStr = new Gson().toJson(selectedItem, JsonListObj.class);
                openEditor(1, 0, jsonStr, selectedItem.getSampleImg(), selectedItem.getWidth(), selectedItem.getHeight());
            } else {
                openEditor(0, selectedItem.getJsonId(), "", selectedItem.getSampleImg(), selectedItem.getWidth(), selectedItem.getHeight());
            }

        }
    }

    /**
     * Launches EditActivity with the template data as extras, only while the activity is alive;
     * any failure starting it is printed and ignored.
     */
    private void openEditor(final int isOffline, final int jsonId, final String jsonObj, final String sampleImg, final float sampleWidth, final float sampleHeight) {
        try {
            if (ShareHelper.isActivityAlive(activity11)) {
                Intent intent = new Intent(activity11, EditActivity.class);
                intent.putExtra("orientation", orientation);
                intent.putExtra("json_obj", jsonObj);
                intent.putExtra("is_offline", isOffline);
                intent.putExtra("json_id", jsonId);
                intent.putExtra("sample_img", sampleImg);
                intent.putExtra("sample_width", sampleWidth);
                intent.putExtra("sample_height", sampleHeight);
                startActivity(intent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Detaches the adapter and drops the RecyclerView reference; later code that posts to the list
     * checks recyclerView for null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (adapter != null) {
            if (recyclerView != null) {
                recyclerView.setAdapter(null);
                recyclerView = null;
            }
        }
    }

    /**
     * Same cleanup as onDetach, run when the view hierarchy is destroyed; whichever runs first
     * does the work.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            if (recyclerView != null) {
                recyclerView.setAdapter(null);
                recyclerView = null;
            }
        }
    }


    /**
     * Shared end of a load that added no rows: clears footer and marker rows, shows the error view
     * for an empty first page, and when hasMore is true queues one -11 marker row at the end.
     */
    private void finishPageLoad(int page, boolean hasMore) {
        removeFooterItem();
        removeLoadingItem();
        // The list built here starts empty, so this branch ends in showErrorView.
        if (page == 1 && (items == null || items.size() == 0)) {
            ArrayList<JsonListObj> lstQuote = new ArrayList<>();
            if (lstQuote.size() > 0) {
                items.addAll(lstQuote);
                adapter.notifyItemInserted(adapter.getItemCount());
            } else {
                showErrorView();
            }
        }
        // Marker is only queued while the RecyclerView still exists; adapter.hasMore is cleared
        // first.
        if (hasMore && recyclerView != null) {
            adapter.hasMore = false;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Adds the marker when the list is empty or the last row is a real row
                        // other than a marker; a trailing null footer or an existing marker blocks
                        // it, so marker rows are not stacked.
                        if (items.size() == 0 || (items.get(items.size() - 1) != null && (items.get(items.size() - 1)).getJsonId() != -11)) {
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

    /**
     * Message appears only while the fragment reports itself visible to the user; the snackbar is
     * anchored on the list view.
     */
    private void showSnackbar(String message) {
        if (getUserVisibleHint()) {
            Snackbar.make(recyclerView, message, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the rows of newList whose json id is not in items, and starts a background image
     * fetch for each one kept.
     */
    private ArrayList filterNewItems(ArrayList<JsonListObj> newList) {
        ArrayList<JsonListObj> list = new ArrayList<>();
        // When the list is empty every new row is kept unchecked and no images are prefetched;
        // newList must not be null here because addAll would throw.
        if (items.size() == 0) {
            list.clear();
            list.addAll(newList);
        } else {
            if (newList != null && newList.size() != 0) {
                // Each new id is compared against every existing non-null row, so the cost grows
                // with both list sizes; rows repeated within newList itself are not removed.
                for (JsonListObj item : newList) {
                    boolean isDuplicate = false;
                    int jsonId = item.getJsonId();
                    for (JsonListObj temp : items) {
                        if (temp != null && temp.getJsonId() != null && temp.getJsonId() == jsonId) {
                            isDuplicate = true;
                        }
                    }
                    if (!isDuplicate) {
                        list.add(item);
                        String sampleImg = item.getSampleImg();
                        // The loader is recreated if it was never set, using activity11 as the
                        // Context.
                        if (imageLoader == null) {
                            imageLoader = new GlideImageLoader(activity11);
                        }
                        // Preload the sample image; the result is not used here
                        imageLoader.fetchDrawable(sampleImg, new RequestListener() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                // Both listener methods return false, which in Glide lets the load
                                // continue to the target as usual; the target ignores the result.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object drawable, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        }, new SimpleTarget() {
                            @Override
                            public void onResourceReady(@NonNull Object bitmap, @Nullable Transition lInfo) {
                            }
                        }, Priority.NORMAL);
                    }
                }
            }
        }
        return list;
    }
}
