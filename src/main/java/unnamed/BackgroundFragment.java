/*
 * Shows a tabbed picker of background images. It fetches catalogs for one sub-category from the
 * server, keeps the non-featured ones in catalogDetailList, and builds a pager with a fixed "Pick
 * Your Own" page followed by one page per catalog. Requests carry a bearer session token; when
 * there is no token, or the server answers 400, it logs in as guest, stores the new token and
 * fetches again. For users without a purchase it loads banner, interstitial and rewarded-video
 * ads. Closing the interstitial, or closing a video after earning its reward, makes the catalog
 * page on screen return its selected image; TabPagerAdapter tracks which page that is.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.core.database.providers.BusinessCardContentProvider;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.gson.Gson;
import com.nra.postermaker.R;
import com.ui.view.MyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Acts as its own click listener for the cancel button and the error view, and as the
 * rewarded-video listener; of the ItemActionListener methods, only onItemClick(int, Object) does
 * anything.
 */
public class BackgroundFragment extends BaseProgressFragment implements View.OnClickListener, RewardedVideoAdListener, ItemActionListener {

    // UI
    private MyViewPager viewPager;
    /**
     * Made visible while catalogs load and hidden when either the success or the error callback
     * runs.
     */
    private TextView progressIndicator;
    private ImageView cancelButton;
    private TabLayout tabLayout;
    private RelativeLayout errorView;
    private RelativeLayout emptyView;
    /**
     * Spinner for a video the user has asked for; every use checks it for null first.
     */
    ProgressBar videoProgressBar;
    private ProgressBar errorProgressBar;

    // Helpers
    private AdView adView;
    /**
     * Created only for users without a purchase, so it stays null for purchasers and
     * loadInterstitial does nothing for them.
     */
    InterstitialAd interstitialAd;
    private ImageLoader preferenceStore;
    private AdManager adHelper;
    private PurchaseRepository subscriptionManager;
    /**
     * Handed to each catalog page as its listener.
     */
    private BackgroundCallback catalogArgs;

    // Data
    TabPagerAdapter pagerAdapter;
    /**
     * Catalogs gathered across fetches; within this class it is only appended to, through
     * addNewCatalogs, and populateTabs builds one page per entry in this order.
     */
    private ArrayList<CatalogCategory> catalogDetailList = new ArrayList<>();

    Activity activity8;
    private int initialPage = 1;
    /**
     * Replaced by the "orientation" argument when arguments exist, and passed on to every page the
     * fragment creates.
     */
    int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Set by onRewarded and cleared when a video is shown or opened; onRewardedVideoAdClosed reads
     * it to choose between unlocking the catalog and preloading another video.
     */
    private boolean rewardEarned = false;
    /**
     * Set by VideoAdClickListener when the user asks for a video that has not loaded yet, so the
     * load callbacks either show it or report the failure; cleared once a video opens.
     */
    boolean videoRequested = false;
    /**
     * Limits the silent reload after a failed rewarded load to one per fragment instance.
     */
    private boolean retryAttempted = false;
    private boolean pendingAdShow = false;
    RewardedVideoAd rewardedVideoAd;
    /**
     * Dismissed from several places: the listener classes, a rewarded close and onDestroy.
     */
    AlertDialog dialog;
    /**
     * Sent as the sub-category in every catalog request.
     */
    private int subCategoryId = 0;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public BackgroundFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity8 = activity;
        // Integer.parseInt throws NumberFormatException if this string resource is not a plain
        // integer.
        subCategoryId = Integer.parseInt(getString(R.string.bg_sub_cat_id));
        // Built on the child fragment manager, so the pager pages are nested fragments owned by
        // this one.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These helpers use activity8, so onAttach must already have run; the fragment lifecycle
        // ensures this.
        preferenceStore = new GlideImageLoader(activity8.getApplicationContext());
        subscriptionManager = new PurchaseRepository(activity8);
        adHelper = new AdManager(activity8);

        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getInt returns 0 if the key is absent, which replaces the portrait default.
            orientation = args.getInt("orientation");
            new StringBuilder("ORIENTATION : ").append(orientation);
        }
    }

    @SuppressWarnings("deprecation")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.background_fragment_main_new, container, false);

        viewPager = (MyViewPager) layoutView.findViewById(R.id.viewpager);
        progressIndicator = (TextView) layoutView.findViewById(R.id.txtProgressIndicator);
        cancelButton = (ImageView) layoutView.findViewById(R.id.btnCancel);
        tabLayout = (TabLayout) layoutView.findViewById(R.id.tabLayout);
        errorView = (RelativeLayout) layoutView.findViewById(R.id.errorView);
        emptyView = (RelativeLayout) layoutView.findViewById(R.id.emptyView);
        errorProgressBar = (ProgressBar) layoutView.findViewById(R.id.errorProgressBar);
        TextView errorLabel = (TextView) layoutView.findViewById(R.id.labelError);
        errorLabel.setText(String.format(getString(R.string.err_error_list), getString(R.string.app_name)));
        adView = (AdView) layoutView.findViewById(R.id.adView);

        // Keeps up to three pages on each side of the current one alive, so nearby catalog lists
        // are not rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(3);

        // This fragment registers as the rewarded-video listener, and every reward and load
        // callback below depends on that.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity8);
        rewardedVideoAd.setRewardedVideoAdListener(this);

        return layoutView;
    }


    @SuppressWarnings("deprecation")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Purchasers get no ads at all: no banner load, no interstitial object, and no rewarded
        // preload here.
        if (!SessionManager.getInstance().isPurchased()) {
            if (adView != null) {
                adHelper.loadBannerAd(adView);
            }

            interstitialAd = new InterstitialAd(activity8);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad3_inside_editor));
            loadInterstitial();

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdClosed() {
                    // Starts loading the next interstitial before handing the selected image back,
                    // so another ad can be ready for the next selection.
                    super.onAdClosed();
                    loadInterstitial();
                    returnSelectedImage();
                }
            });

            loadRewardedAd();
        }

        cancelButton.setOnClickListener(this);
        errorView.setOnClickListener(this);

        // A fetch always runs; the progress indicator is shown only when nothing has loaded yet.
        // For example, a view rebuilt while catalogDetailList still holds entries refreshes
        // silently.
        if (catalogDetailList.size() > 0) {
            fetchCatalogs(false);
        } else {
            fetchCatalogs(true);
        }
    }


    /**
     * Rebuilds every page from scratch. It empties the adapter's lists and re-sets the adapter so
     * the pager drops its old pages, adds the pick-your-own page at position 0, then adds one
     * catalog page per entry. Catalog i therefore sits at pager position i + 1. Any exception is
     * printed and swallowed, which can leave the tabs only partly built.
     */
    private void populateTabs() {

        try {
            tabLayout.removeAllTabs();
            viewPager.removeAllViews();
            pagerAdapter.fragments.clear();
            pagerAdapter.titles.clear();
            // Setting the adapter to null and back makes the pager discard the pages it was
            // showing before the lists are refilled.
            viewPager.setAdapter(null);
            viewPager.setAdapter(pagerAdapter);

            ImagePickFragment pickImageFragment = new ImagePickFragment();
            Bundle arguments1 = new Bundle();
            arguments1.putInt("orientation", orientation);
            pickImageFragment.setArguments(arguments1);
            pagerAdapter.addFragment(pickImageFragment, "Pick Your Own");

            for (int i = 0; i < catalogDetailList.size(); i++) {
                BackgroundListFragment listFragment = new BackgroundListFragment();
                listFragment.listener = catalogArgs;

                int catalogId = catalogDetailList.get(i).getCatalogId();
                Boolean isFree = catalogDetailList.get(i).getIsFree() == 1;
                Bundle arguments = new Bundle();
                arguments.putInt("catalog_id", catalogId);
                arguments.putInt("orientation", orientation);
                Boolean isSelected = false;

                // The "is_free" argument really means "unlocked". Example: catalog 42 with isFree
                // 0, no full purchase, and 42 among the subscription manager's catalog ids gives
                // true; the same catalog without that id gives false.
                if (isFree || SessionManager.getInstance().isPurchased()) {
                    isSelected = true;
                } else if (subscriptionManager != null) {
                    ArrayList<Integer> purchasedCatalogs = new ArrayList<>(subscriptionManager.getCatalogIds());
                    if (purchasedCatalogs.size() > 0 && purchasedCatalogs.contains(catalogId)) {
                        isSelected = true;
                    }
                }

                arguments.putBoolean("is_free", isSelected);
                listFragment.setArguments(arguments);
                pagerAdapter.addFragment(listFragment, catalogDetailList.get(i).getName());
            }

            // The adapter is set again after all pages are added, so the pager reads the final
            // count, and setupWithViewPager then creates one tab per page title.
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Cancel closes the whole host activity, not just this fragment.
            case R.id.btnCancel:
                activity8.finish();
                break;

            case R.id.errorView:
                // Tapping the error view shows its spinner and refetches with the progress
                // indicator.
                errorProgressBar.setVisibility(View.VISIBLE);
                fetchCatalogs(true);
                break;
        }
    }


    /**
     * Opens a single catalog page in the activity's layoutTextFragment container, replacing what
     * is there. The class name serves as back-stack entry and tag, so Back returns to the tabs.
     * data must be a CatalogCategory or null, otherwise the cast throws.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onItemClick(int id, Object data) {

        CatalogCategory catalogDetail = (CatalogCategory) data;
        if (catalogDetail != null) {
            BackgroundListFragment frag = new BackgroundListFragment();
            frag.listener = catalogArgs;

            Bundle arguments = new Bundle();
            arguments.putInt("catalog_id", catalogDetail.getCatalogId());
            arguments.putInt("orientation", orientation);
            frag.setArguments(arguments);
            new StringBuilder().append("fragment -> ").append(frag.getClass().getName());
            if (ShareHelper.isActivityAlive(getActivity())) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.addToBackStack(frag.getClass().getName());
                transaction.replace(R.id.layoutTextFragment, frag, frag.getClass().getName());
                // commitAllowingStateLoss lets the transaction run even after the activity has
                // saved its state, where commit would throw.
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Posts the sub-category id as JSON to the catalog endpoint with a bearer token; with a null
     * or empty token it goes to guestLogin instead. showProgress only controls the indicator and
     * is reused when a 401 retry happens.
     */
    private void fetchCatalogs(final Boolean showProgress) {
        final String action = AppConstants.catalogBySubCategoryUrl;

        CatalogSyncInfo syncInfo = new CatalogSyncInfo();
        syncInfo.setSubCategoryId(subCategoryId);
        String token = SessionManager.getInstance().getSessionToken();
        if (token != null && token.length() != 0) {
            Gson object = new Gson();
            String requestJson = object.toJson(syncInfo, CatalogSyncInfo.class);
            new StringBuilder().append("API_TO_CALL: ").append(action).append("\tRequest: \n").append(requestJson);
            if (showProgress) {
                showProgress3();
            }

            Map<String, String> headerList = new HashMap<>();
            headerList.put("Authorization", "Bearer ".concat(String.valueOf(token)));
            GsonRequest<CategoryResponse> getCatalogsRequest = new GsonRequest<>(action, requestJson, CategoryResponse.class, headerList, new Response.Listener<CategoryResponse>() {
                public void onResponse(CategoryResponse response) {
                    CategoryResponse categoryResponse = response;
                    progressIndicator.setVisibility(View.GONE);
                    // The indicator is hidden first; after that the reply is dropped if the
                    // activity is gone or the fragment is no longer added, since the views and
                    // pages would be stale.
                    if (!ShareHelper.isActivityAlive(activity8) || !isAdded()) {
                        return;
                    }
                    ArrayList catalogsList = new ArrayList();
                    if (categoryResponse.getResponse() != null && categoryResponse.getResponse().categoryList != null && categoryResponse.getResponse().categoryList.size() != 0) {
                        new StringBuilder().append("getAllBgImageCatalogRequest Response : ").append(categoryResponse.getResponse().categoryList.size());
                        catalogsList.clear();
                        for (CatalogCategory catalog : categoryResponse.getResponse().categoryList) {
                            // Featured catalogs, with isFeatured other than 0, never become tabs.
                            if (catalog.getIsFeatured().intValue() == 0) {
                                catalogsList.add(catalog);
                            }
                        }
                    }
                    // Whichever branch is taken, the tabs are rebuilt from catalogDetailList after
                    // any new catalogs have been merged in, so the pick-your-own page appears even
                    // when the server sends nothing.
                    if (catalogsList.size() > 0) {
                        ArrayList list = addNewCatalogs(catalogsList);
                        if (list.size() > 0) {
                            populateTabs();
                        }
                        if (catalogDetailList.size() == 0) {
                            populateTabs();
                        }

                        if (list.size() == 0) {
                            populateTabs();
                        }

                    } else if (catalogDetailList.size() == 0) {
                        populateTabs();
                    } else {
                        populateTabs();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    new StringBuilder().append("Response:").append(error.getMessage());
                    if (ShareHelper.isActivityAlive(activity8) && isAdded()) {


                        // A 400 starts a guest login, which refetches on success. A 401 whose
                        // error cause is non-empty treats that cause as a fresh token, stores it
                        // and retries. Other status codes and non-API errors only make sure the
                        // tabs exist.
                        if (error instanceof ApiError) {
                            ApiError apiError = (ApiError) error;
                            new StringBuilder().append("Status Code: ").append(apiError.getCode());
                            boolean showError = true;
                            switch (apiError.getCode()) {
                                case 400:
                                    // showError stays true for this case, so the tabs are also
                                    // built below if nothing has loaded yet.
                                    guestLogin();
                                    break;

                                case 401: {
                                    String token = apiError.getErrCause();
                                    if (token != null && !token.isEmpty()) {
                                        // save the token and retry the request
                                        SessionManager.getInstance().setSessionToken(token);
                                        fetchCatalogs(showProgress);
                                    }
                                    // A 401 never builds the error tabs, even when it carries no
                                    // token to retry with.
                                    showError = false;
                                    break;
                                }
                            }
                            if (showError) {
                                new StringBuilder().append("getAllBgImageRequest Response:").append(apiError.getMessage());
                                if (catalogDetailList.size() == 0) {
                                    populateTabs();
                                }
                            }
                        } else {
                            ErrorMessages.getErrorMessage(error);
                            if (catalogDetailList.size() == 0) {
                                populateTabs();
                            }
                        }
                    }
                    progressIndicator.setVisibility(View.GONE);
                }
            });
            // The request is queued only while the activity is alive and the fragment is added.
            if (ShareHelper.isActivityAlive(activity8) && isAdded()) {
                getCatalogsRequest.putCacheParam("api_name", action);
                getCatalogsRequest.putCacheParam("request_json", requestJson);
                getCatalogsRequest.setShouldCache(true);
                // Invalidating with fullExpire false keeps the cached entry but marks it
                // soft-expired. Volley may then deliver the cached reply and later the network
                // reply, so onResponse can run twice for one request.
                RequestManager.getInstance(activity8.getApplicationContext())
                        .getRequestQueue().getCache().invalidate(getCatalogsRequest.getCacheKey(), false);
                // Timeout from AppConstants, zero retries and a backoff multiplier of 1.0, so a
                // timeout reaches the error listener at once.
                getCatalogsRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeoutMs, 0, 1.0f));
                RequestManager.getInstance(activity8.getApplicationContext()).addToRequestQueue(getCatalogsRequest);
                return;
            }
            return;
        }
        guestLogin();
    }

    /**
     * Posts an empty JSON object, with no headers, to the guest-login endpoint. A non-empty
     * returned token is stored and catalogs are fetched again without the progress indicator. A
     * failed login only makes sure the tabs exist.
     */
    private void guestLogin() {
        final String action = AppConstants.loginForGuestUrl;
        String emptyJson = "{}";

        new StringBuilder().append("API_TO_CALL: ").append(action).append("\nRequest:").append(emptyJson);
        GsonRequest<SessionResponse> login = new GsonRequest<>(action, emptyJson, SessionResponse.class, null, new Response.Listener<SessionResponse>() {
            @Override
            public void onResponse(SessionResponse sessionResponse) {

                SessionResponse loginResponse = sessionResponse;
                String sessionToken = loginResponse.getResponse().getSessionToken();
                // If the fragment is detached or the token is empty, the reply is ignored and
                // nothing is fetched.
                if (isAdded() && sessionToken != null && sessionToken.length() > 0) {
                    SessionManager.getInstance().setSessionToken(loginResponse.getResponse().getSessionToken());
                    if (1 == 1) {
                        fetchCatalogs(Boolean.valueOf(false));
                        return;
                    }
                    return;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new StringBuilder().append("doGuestLoginRequest Response:").append(error.getMessage());
                if (ShareHelper.isActivityAlive(activity8) && isAdded()) {
                    ErrorMessages.getErrorMessage(error);
                    if (catalogDetailList.size() == 0) {
                        populateTabs();
                    }
                }
            }
        });
        if (ShareHelper.isActivityAlive(activity8) && isAdded()) {
            // Login replies are never cached, so every guest login reaches the server.
            login.setShouldCache(false);
            login.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeoutMs, 0, 1.0f));
            RequestManager.getInstance(activity8.getApplicationContext()).addToRequestQueue(login);
        }
    }

    private void showProgress3() {
        progressIndicator.setVisibility(View.VISIBLE);
    }

    private void hideBannerAd() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    final void loadInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.loadAd(adHelper.createAdRequest());
        }
    }

    /**
     * Used by VideoAdClickListener.
     */
    final boolean isInterstitialReady() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    /**
     * Asks the visible catalog page to return its selected image after the interstitial closes.
     * Other page types are ignored.
     */
    final void returnSelectedImage() {
        if (pagerAdapter != null) {
            // primaryFragment is the page that setPrimaryItem last reported, and it is null until
            // the pager has shown a page.
            Fragment current = pagerAdapter.primaryFragment;
            if (current != null && current instanceof BackgroundListFragment) {
                BackgroundListFragment listFragment = (BackgroundListFragment) current;
                listFragment.returnSelectedImage();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rewarded-video object is told about the fragment's resume and pause so it follows
        // the activity lifecycle.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(activity8);
        }

        try {
            // Hides the banner if a purchase was made while the fragment was paused or off screen;
            // the try block keeps failures here from breaking resume.
            if (SessionManager.getInstance().isPurchased()) {
                hideBannerAd();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(activity8);
        }

        try {
            if (SessionManager.getInstance().isPurchased()) {
                hideBannerAd();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the rewarded object and dismissing the dialog keeps them from holding on to
        // the finished activity.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(activity8);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Empty implementations required by ItemActionListener.
     */
    @Override
    public void onItemChecked(int i, Boolean aBoolean) {
    }

    @Override
    public void onItemClick(int i, String s) {
    }

    @Override
    public void onItemClick(View view, int i) {
    }

    final void loadRewardedAd() {
        // Loads nothing for purchasers, so the rewarded callbacks only fire for users without a
        // purchase.
        if (!SessionManager.getInstance().isPurchased()) {
            rewardedVideoAd.loadAd(getString(R.string.rewarded_video_ad1),
                    new AdRequest.Builder().build());
        }
    }

    final void showRewardedAd() {
        if (!SessionManager.getInstance().isPurchased()) {
            try {
                // Shows the video only when it has loaded. rewardEarned is reset so a reward from
                // an earlier video cannot unlock a catalog now.
                if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                    rewardedVideoAd.show();
                    rewardEarned = false;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public void onRewarded(RewardItem reward) {
        new StringBuilder().append("onRewarded! currency: ").append(reward.getType()).append("  amount: ").append(reward.getAmount());
        // The reward is only recorded here; onRewardedVideoAdClosed acts on it.
        rewardEarned = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // If the user is waiting, the spinner is hidden and a toast explains the failure.
        // Otherwise one silent reload is tried, and later failures without a request are ignored.
        if (videoRequested) {
            if (videoProgressBar != null) {
                videoProgressBar.setVisibility(View.GONE);
            }
            Toast.makeText(activity8, "Failed to load video. Please try again later.", Toast.LENGTH_LONG).show();

        } else if (!retryAttempted) {
            retryAttempted = true;
            loadRewardedAd();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // A video the user asked for is shown as soon as it loads; a preload without a request
        // just waits.
        if (videoRequested) {
            if (videoProgressBar != null) {
                videoProgressBar.setVisibility(View.GONE);
            }
            showRewardedAd();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        // Opening clears both flags, so a reward must be earned in this video and later loads do
        // not auto-show.
        rewardEarned = false;
        videoRequested = false;
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    /**
     * With a reward earned, and a catalog page on screen whose request and cache helpers exist,
     * the catalog is recorded in the purchase table. An existing row is touched and a missing one
     * is added; example: catalog 7 already present leads to touchCatalog(7). The page is then
     * marked free, its grid refreshed and its selected image returned. Without a reward, another
     * video is preloaded.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        if (rewardEarned) {
            if (pagerAdapter != null) {
                Fragment current = pagerAdapter.primaryFragment;
                if (current != null && current instanceof BackgroundListFragment) {
                    BackgroundListFragment listFragment = (BackgroundListFragment) current;
                    if (listFragment.requestHelper != null && listFragment.cacheHelper != null) {
                        if (listFragment.cacheHelper.rowExists(BusinessCardContentProvider.PURCHASE_ITEMS_URI, "catalog_id",
                                (long) listFragment.catalogId)) {
                            listFragment.requestHelper.touchCatalog(listFragment.catalogId);
                        } else {
                            listFragment.requestHelper.addCatalogItem(listFragment.catalogId);

                        }
                        listFragment.freeCatalog = true;
                        if (listFragment.adapter != null) {
                            listFragment.adapter.notifyDataSetChanged();
                        }

                        listFragment.returnSelectedImage();
                    }
                    if (videoProgressBar != null) {
                        videoProgressBar.setVisibility(View.GONE);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        } else {
            // Preloading here means a later tap can show a video at once.
            loadRewardedAd();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (pagerAdapter != null) {
            Fragment current = pagerAdapter.primaryFragment;
            // Results are forwarded only to the pick-your-own page, and only while it is on
            // screen; a result arriving while a catalog page is showing is dropped.
            if (current != null && current instanceof ImagePickFragment) {
                current.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (pagerAdapter != null) {
            if (viewPager != null) {
                // Detaching the adapter and dropping the pager reference keeps pages from being
                // held against a destroyed view; onDetach and onDestroyView do the same, so either
                // order is covered.
                viewPager.setAdapter(null);
                viewPager = null;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pagerAdapter != null) {
            if (viewPager != null) {
                viewPager.setAdapter(null);
                viewPager = null;
            }
        }
    }

    /**
     * Appends each incoming catalog whose id is not already held as a non-offline entry, and
     * returns the appended ones. It compares against a snapshot, so ids repeated within one reply
     * are all appended. Example: held ids 3 and 5, with 5 offline, and incoming 3, 5, 8 append 5
     * and 8 and return [5, 8].
     */
    private ArrayList addNewCatalogs(ArrayList<CatalogCategory> catalogList) {
        ArrayList newlyAddedCatalog = new ArrayList();
        ArrayList<CatalogCategory> local_catalog = new ArrayList();
        local_catalog.addAll(catalogDetailList);

        new StringBuilder().append("catalogDetailList size: ").append(catalogDetailList.size());
        Iterator it = catalogList.iterator();

        while (it.hasNext()) {
            CatalogCategory catalog = (CatalogCategory) it.next();
            boolean contains = false;
            int temp_catalogId = catalog.getCatalogId();
            Iterator localIterator = local_catalog.iterator();

            while (localIterator.hasNext()) {
                CatalogCategory localCat = (CatalogCategory) localIterator.next();
                if (localCat != null && !localCat.isOffline() && localCat.getCatalogId() == temp_catalogId) {

                    contains = true;
                }
            }
            new StringBuilder().append("Catalog_id: ").append(catalog.getCatalogId());

            if (!contains) {
                catalogDetailList.add(catalog);
                newlyAddedCatalog.add(catalog);
            }
        }
        return newlyAddedCatalog;
    }

    @SuppressWarnings("deprecation")
    public final class TabPagerAdapter extends FragmentStatePagerAdapter {
        final ArrayList<Fragment> fragments = new ArrayList<>();
        final ArrayList<String> titles = new ArrayList<>();
        Fragment primaryFragment;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Adding alone does not refresh the pager; populateTabs sets the adapter again afterwards
         * so the new count is read.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (primaryFragment != object) {
                primaryFragment = (Fragment) object;
            }

            super.setPrimaryItem(container, position, object);
        }
    }
}
