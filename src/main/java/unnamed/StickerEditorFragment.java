/*
 * Hosts a tabbed picker of sticker catalogs: a first "Pick Your Own" page, then one
 * StickerListFragment per catalog fetched for the sub-category chosen by logoStickerType.
 * loadCatalogs fetches the list and falls back to guestLogin when there is no session token;
 * guestLogin calls it again once a token arrives. Responses are merged into catalogList by
 * addNewCatalogs and turned into pages by buildTabs. For users without a purchase, it also loads
 * banner, interstitial and rewarded video ads. Closing the interstitial returns the visible page's
 * selected image, and a rewarded video watched to the reward unlocks the visible page's catalog.
 * The adapter's primaryFragment is how the listeners, ad callbacks and onActivityResult reach the
 * visible page.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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

import com.android.volley.Cache;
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
import java.util.Map;

public class StickerEditorFragment extends BaseProgressFragment implements View.OnClickListener, RewardedVideoAdListener, ItemActionListener {

    Activity hostActivity;
    private BackgroundCallback callback;

    private MyViewPager viewPager;
    /**
     * Created once in onAttach and kept across view recreation, so its primaryFragment stays
     * available to PremiumClickListener and the ad callbacks.
     */
    TabPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private TextView progressIndicator;
    private ImageView cancelButton;
    private TextView appTitleView;

    private RelativeLayout emptyView;
    /**
     * Spinner shown while a user-requested rewarded video loads; every use here and in
     * RewardedVideoClickListener checks it for null first.
     */
    ProgressBar progressBar;
    private RelativeLayout errorView;
    private ProgressBar errorProgressBar;

    private ImageLoader imageLoader;
    private PurchaseRepository purchaseRepository;

    private AdManager adManager;
    private AdView adView;
    InterstitialAd interstitialAd;
    /**
     * Purchase dialog, dismissed by the click listeners, dismissPurchaseDialog, the reward close
     * callback and onDestroy.
     */
    AlertDialog alertDialog;

    /**
     * Catalogs already turned into tabs, in arrival order. It only grows, through addNewCatalogs,
     * and is never cleared here, so it outlives the view and decides in onViewCreated whether the
     * progress indicator is shown.
     */
    private ArrayList<CatalogCategory> catalogList = new ArrayList<>();
    private int pageIndex = 1;
    RewardedVideoAd rewardedVideoAd;
    /**
     * Set by onRewarded and cleared whenever a video opens or is about to be shown, so the close
     * callback unlocks only after a reward for the video just watched.
     */
    private boolean rewardEarned = false;
    /**
     * True while the user waits for a video they asked for. A load then shows it at once, and a
     * failed load shows a toast. It is cleared when a video opens.
     */
    boolean videoRequested = false;
    /** When the user last asked for the unlock video (System.currentTimeMillis()). */
    long videoRequestTime;
    /**
     * Limits the silent reload after a background load failure to one try per fragment instance;
     * it is never reset.
     */
    private boolean retried = false;

    /**
     * Both come from the arguments in onCreate. orientation is passed to every page.
     * logoStickerType 1, 2 or 3 selects the title and the sub-category id; any other value sets
     * neither.
     */
    int orientation = 1;
    int logoStickerType = -1;
    private boolean isLoadingAd = false;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Taken from the activity field the base class sets, so this must run after
        // super.onAttach.
        hostActivity = activity;
        // Uses the child fragment manager, so page fragments belong to this fragment rather than
        // the activity.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These need hostActivity, so they rely on onAttach having run first.
        imageLoader = new GlideImageLoader(hostActivity.getApplicationContext());
        purchaseRepository = new PurchaseRepository(hostActivity);
        adManager = new AdManager(hostActivity);

        // A key missing from the bundle makes getInt return 0, which matches no logoStickerType
        // case; without a bundle the defaults of 1 and -1 stay.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            orientation = bundle.getInt("orientation");
            logoStickerType = bundle.getInt("logo_sticker_type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sticker_fragment_main_new, container, false);

        viewPager = view.findViewById(R.id.viewpager);
        progressIndicator = view.findViewById(R.id.txtProgressIndicator);
        cancelButton = view.findViewById(R.id.btnCancel);
        tabLayout = view.findViewById(R.id.tabLayout);

        errorView = view.findViewById(R.id.errorView);
        emptyView = view.findViewById(R.id.emptyView);
        errorProgressBar = view.findViewById(R.id.errorProgressBar);

        final TextView labelError = view.findViewById(R.id.labelError);
        // The error label's string is a format pattern filled with the app name.
        labelError.setText(String.format(getString(R.string.err_error_list), getString(R.string.app_name)));

        adView = view.findViewById(R.id.adView);

        // Keeps up to three pages on each side of the current one alive, so swiping between nearby
        // catalogs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        appTitleView = view.findViewById(R.id.txtAppTitle);

        // The rewarded video is created here, before onViewCreated calls loadRewardedVideo, which
        // uses it without a null check.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(hostActivity);
        rewardedVideoAd.setRewardedVideoAdListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All three ad kinds are set up only for users without a purchase. For purchasers
        // interstitialAd stays null, so loadInterstitialAd does nothing and isInterstitialLoaded
        // returns false.
        if (!SessionManager.getInstance().isPurchased()) {
            if (adView != null) {
                adManager.loadBannerAd(adView);
            }
            interstitialAd = new InterstitialAd(hostActivity);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad3_inside_editor));
            // Load ads into Interstitial Ads
            loadInterstitialAd();
            // Each close loads the next interstitial at once and then hands back the visible
            // page's selected image, so the image result is delivered after the ad.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public final void onAdClosed() {
                    super.onAdClosed();
                    loadInterstitialAd();
                    returnSelectedImage();
                }

                @Override
                public final void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public final void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public final void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public final void onAdLoaded() {
                    super.onAdLoaded();
                }
            });

            loadRewardedVideo();
        }

        // Values other than 1, 2 or 3 leave the title as the layout set it.
        switch (logoStickerType) {
            case 1:
                appTitleView.setText(getString(R.string.graphics));
                break;
            case 2:
                appTitleView.setText(getString(R.string.shape));
                break;
            case 3:
                appTitleView.setText(getString(R.string.text_art));
                break;
        }

        cancelButton.setOnClickListener(this);
        errorView.setOnClickListener(this);

        // On a first view the list is empty, so the load shows the indicator. When the view is
        // recreated with catalogs already known, the refresh runs silently.
        if (catalogList.size() > 0) {
            loadCatalogs(false);
        } else {
            loadCatalogs(true);
        }
    }

    /**
     * Rebuilds every page from scratch: it clears the adapter and tabs, detaches and reattaches
     * the adapter, then adds "Pick Your Own" and one page per entry of catalogList, in order. With
     * an empty list only the own-image page appears. An exception is printed and leaves the pages
     * as far as they were built.
     */
    private void buildTabs() {
        try {
            pagerAdapter.clearAllFragments();
            tabLayout.removeAllTabs();
            viewPager.removeAllViews();
            viewPager.setAdapter(null);
            viewPager.setAdapter(pagerAdapter);

            PickImageFragment own = new PickImageFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("orientation", orientation);
            own.setArguments(bundle);
            pagerAdapter.addFragment(own, "Pick Your Own");

            for (int i = 0; i < catalogList.size(); i++) {

                StickerListFragment stickerListFragment = new StickerListFragment();
                // The page's arguments carry the catalog id, orientation and is_free, which says
                // whether the page opens locked.
                stickerListFragment.listener = callback;

                int catalogId = catalogList.get(i).getCatalogId();
                final int isFreeVal = (catalogList.get(i).getIsFree());
                Boolean isFreeCatalog = (isFreeVal == 1 ? true : false);
                Bundle bundle1 = new Bundle();
                bundle1.putInt("catalog_id", catalogId);
                bundle1.putInt("orientation", orientation);

                // is_free is true for free catalogs (getIsFree() == 1) and for purchasers.
                // Otherwise it is true only if PurchaseRepository lists the id. Example: paid
                // catalog 42 for a non-purchaser opens unlocked only when getCatalogIds() contains
                // 42.
                if (!isFreeCatalog && !SessionManager.getInstance().isPurchased()) {
                    boolean bought = false;
                    if (purchaseRepository != null) {
                        final ArrayList<Integer> boughtCatalogIds = new ArrayList<>(purchaseRepository.getCatalogIds());
                        if (boughtCatalogIds.size() > 0 && boughtCatalogIds.contains(catalogId)) {
                            bought = true;
                        }
                    }
                    bundle1.putBoolean("is_free", bought);
                } else {
                    bundle1.putBoolean("is_free", true);
                }
                stickerListFragment.setArguments(bundle1);
                pagerAdapter.addFragment(stickerListFragment, catalogList.get(i).getName());
            }

            // Setting the adapter again after adding pages makes the pager read the new count.
            // setupWithViewPager then creates one tab per page, using getPageTitle for each label.
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);

        } catch (Throwable th) {
            th.printStackTrace();
        }

    }

    @Override
    public void onClick(final View v) {
        // Cancel closes the host activity. Tapping the error view shows its spinner and retries
        // the load with the indicator.
        switch (v.getId()) {

            case R.id.btnCancel:
                hostActivity.finish();
                break;

            case R.id.errorView:
                errorProgressBar.setVisibility(View.VISIBLE);
                loadCatalogs(true);
                break;
        }
    }

    /**
     * Opens one catalog as a full-screen StickerListFragment in the activity's
     * R.id.layoutTextFragment, on the back stack so Back returns here. A null item does nothing,
     * and an item that is not a CatalogCategory throws ClassCastException.
     */
    @Override
    public void onItemClick(int position, Object item) {
        CatalogCategory catalogList = ((CatalogCategory) item);
        if (catalogList != null) {

            Fragment fragment = new StickerListFragment();
            StickerListFragment bgList = (StickerListFragment) fragment;
            bgList.listener = callback;
            Bundle bundle = new Bundle();
            bundle.putInt("catalog_id", catalogList.getCatalogId());
            bundle.putInt("orientation", orientation);
            bgList.setArguments(bundle);

            if (ShareHelper.isActivityAlive(getActivity())) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                if (fragmentManager != null) {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.addToBackStack(fragment.getClass().getName());
                    fragmentTransaction.replace(R.id.layoutTextFragment, fragment, fragment.getClass().getName());
                    // commitAllowingStateLoss lets the swap go ahead even after the activity has
                    // saved its state, instead of throwing.
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onItemClick(int position, String item) {

    }

    @Override
    public void onItemChecked(int position, Boolean isChecked) {

    }

    /**
     * Pager adapter over two parallel lists that addFragment and clearAllFragments keep the same
     * length, so index i gives both page i and its tab title. It also records the page the pager
     * last made primary.
     */
    public final class TabPagerAdapter extends FragmentStatePagerAdapter {

        final ArrayList<Fragment> fragments = new ArrayList<>();
        final ArrayList<String> titles = new ArrayList<>();

        Fragment primaryFragment;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }

        public final void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        public final void clearAllFragments() {
            fragments.clear();
            titles.clear();
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public final void setPrimaryItem(ViewGroup container, int position, Object object) {
            // primaryFragment stays null until the pager first sets a primary item, so every
            // reader checks it for null.
            if (primaryFragment != object) {
                primaryFragment = (Fragment) object;
            }
            super.setPrimaryItem(container, position, object);
        }

        /**
         * Returning null saves no page fragment state, so the pager restores no pages from a saved
         * state.
         */
        @Override
        public final Parcelable saveState() {
            return null;
        }
    }

    /**
     * Fetches the catalogs of the chosen sub-category. Without a session token it only starts
     * guestLogin, which calls this again with false, so the indicator request is dropped. With a
     * token it posts the sub-category as JSON with a Bearer header. Nothing is sent if the
     * activity is gone or the fragment is not added.
     */
    private void loadCatalogs(final Boolean showIndicator) {

        final String API_TO_CALL = AppConstants.catalogBySubCategoryUrl;

        CatalogSyncInfo bgCatSyncInfo = new CatalogSyncInfo();

        // The ids are stored as string resources and parsed here; a resource that is not an
        // integer throws NumberFormatException.
        switch (logoStickerType) {
            case 1:
                bgCatSyncInfo.setSubCategoryId(Integer.parseInt(getString(R.string.graphics_sub_cat_id)));
                break;
            case 2:
                bgCatSyncInfo.setSubCategoryId(Integer.parseInt(getString(R.string.shapes_sub_cat_id)));
                break;
            case 3:
                bgCatSyncInfo.setSubCategoryId(Integer.parseInt(getString(R.string.text_art_sub_cat_id)));
                break;
        }

        final String auth = SessionManager.getInstance().getSessionToken();
        if (auth == null || auth.length() == 0) {
            guestLogin();
            return;
        }

        final String mRequestJson = new Gson().toJson(bgCatSyncInfo, CatalogSyncInfo.class);

        if (showIndicator) {
            showIndicator();
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + auth);

        final GsonRequest<CategoryResponse> request = new GsonRequest<>(
                API_TO_CALL,
                mRequestJson,
                CategoryResponse.class,
                headers,

                new Response.Listener<CategoryResponse>() {
                    @Override
                    public void onResponse(final CategoryResponse response) {
                        final CategoryResponse mCategoryResponse = response;
                        progressIndicator.setVisibility(View.GONE);
                        // The indicator is hidden before this check, so it goes away even if the
                        // fragment is gone.
                        if (!ShareHelper.isActivityAlive(hostActivity) || !isAdded()) {
                            return;
                        }
                        ArrayList<CatalogCategory> catalogDetailList = new ArrayList<>();

                        // Only non-featured entries (getIsFeatured() == 0) are kept; a missing or
                        // empty list leaves catalogDetailList empty.
                        if (mCategoryResponse.getResponse() != null
                                && mCategoryResponse.getResponse().categoryList != null
                                && mCategoryResponse.getResponse().categoryList.size() != 0) { // If response has some data

                            catalogDetailList.clear();
                            for (CatalogCategory itm : mCategoryResponse.getResponse().categoryList) {
                                if (itm.getIsFeatured() == 0) {
                                    catalogDetailList.add(itm);
                                }
                            }
                        }

                        // Tabs are rebuilt when the response brings catalogs not shown yet. When
                        // nothing new arrives and no catalogs are known, they are still built, so
                        // at least "Pick Your Own" appears. Example: a first response with
                        // catalogs 5 and 7 adds both and builds three pages; the same response
                        // again adds nothing and leaves the tabs alone.
                        if (catalogDetailList.size() > 0) {
                            ArrayList<CatalogCategory> list = addNewCatalogs(catalogDetailList);
                            if (list.size() > 0) {
                                buildTabs();
                            }

                            if (catalogList.size() == 0) {
                                buildTabs();
                            }
                            if (catalogList.size() == 0) {
                                buildTabs();
                            }
                        } else if (catalogList.size() == 0) {
                            buildTabs();
                        }
                    } // onResponse
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        boolean loadLocalData = false;
                        if (ShareHelper.isActivityAlive(hostActivity) && isAdded()) {
                            if (volleyError instanceof ApiError) {
                                ApiError error = (ApiError) volleyError;
                                // A 400 starts a guest login and also builds the tabs if none
                                // exist. A 401 stores the error's cause as the new token and
                                // retries with the same indicator setting; an empty cause does
                                // nothing. Any other code builds the tabs if none exist.
                                switch (error.getCode()) {
                                    case 400:
                                        guestLogin();
                                        loadLocalData = true;
                                        break;
                                    case 401:
                                        String errorMsg, newAuthToken = "";
                                        errorMsg = error.getErrCause();
                                        if (errorMsg != null && !errorMsg.isEmpty()) {
                                            newAuthToken = errorMsg;
                                            SessionManager.getInstance().setSessionToken(newAuthToken);
                                            loadCatalogs(showIndicator);
                                            loadLocalData = false;
                                        }
                                        break;
                                    default:
                                        loadLocalData = true;
                                }

                                if (loadLocalData) {
                                    if (catalogList.size() == 0) {
                                        buildTabs();
                                    }
                                }
                            } else {
                                // For errors other than ApiError, the tabs are built if no
                                // catalogs are known, so the pager is not left empty.
                                ErrorMessages.getErrorMessage(volleyError);
                                if (catalogList.size() == 0) {
                                    buildTabs();
                                }
                            }
                        }
                        progressIndicator.setVisibility(View.GONE);
                    } // onErrorResponse
                }
        ); // end request

        // Cache parameters tie the entry to this API and body. Soft-invalidating it (fullExpire
        // false) makes Volley refresh from the network, but a cached copy may be delivered first.
        // That gives two onResponse calls, and addNewCatalogs keeps the second from duplicating
        // tabs.
        if (ShareHelper.isActivityAlive(hostActivity) && isAdded()) {
            request.putCacheParam("api_name", API_TO_CALL);
            request.putCacheParam("request_json", mRequestJson);
            request.setShouldCache(true);

            // Invalidate any cached entry so fresh data is fetched
            Cache cache = RequestManager.getInstance(hostActivity.getApplicationContext()).getRequestQueue().getCache();
            cache.invalidate(request.getCacheKey(), false);

            // A retry count of 0 sends a request that times out after
            // AppConstants.requestTimeoutMs straight to the error listener.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    AppConstants.requestTimeoutMs,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            RequestManager.getInstance(hostActivity.getApplicationContext()).addToRequestQueue(request);
        }
    }

    /**
     * Gets a guest session token with an empty JSON body and no headers, never cached and never
     * retried. On success it stores the token and reloads the catalogs without the indicator; on
     * failure it builds the tabs from what is already known.
     */
    private void guestLogin() {

        final String apiToCall = AppConstants.loginForGuestUrl;
        final String mRequestJson = "{}";
        final GsonRequest<SessionResponse> request = new GsonRequest<>(
                apiToCall,
                mRequestJson,
                SessionResponse.class,
                null, // header params
                new Response.Listener<SessionResponse>() {
                    @Override
                    public void onResponse(final SessionResponse response) {
                        SessionResponse mSessionResponse = response;

                        final String authToken = mSessionResponse.getResponse().getSessionToken();
                        if (!isAdded()) {
                            return;
                        }

                        // A null or empty token ends the flow here: no reload starts and no tabs
                        // are built.
                        if (authToken != null && authToken.length() > 0) {

                            SessionManager.getInstance().setSessionToken(mSessionResponse.getResponse().getSessionToken());

                            boolean loginSuccess = true;
                            if (loginSuccess) {
                                loadCatalogs(false);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (ShareHelper.isActivityAlive(hostActivity) && isAdded()) {
                            ErrorMessages.getErrorMessage(volleyError);
                            if (catalogList.size() == 0) {
                                buildTabs();
                            }
                        }

                    } // onErrorResponse
                }
        ); // end request

        if (ShareHelper.isActivityAlive(hostActivity) && isAdded()) {
            request.setShouldCache(false);

            request.setRetryPolicy(new DefaultRetryPolicy(
                    AppConstants.requestTimeoutMs,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            RequestManager.getInstance(hostActivity.getApplicationContext()).addToRequestQueue(request);
        }
    }

    private void showIndicator() {
        progressIndicator.setVisibility(View.VISIBLE);
    }

    private void hideAdView() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses AdManager's request settings. The ad listener reloads through here after each close, so
     * a new ad is fetched for the next show.
     */
    final void loadInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.loadAd(adManager.createAdRequest());
        }
    }

    /**
     * Reports readiness without exposing interstitialAd; false when it was never created.
     */
    final boolean isInterstitialLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    /**
     * Called when the interstitial closes; a visible page of any other type, or none, makes this a
     * no-op.
     */
    final void returnSelectedImage() {
        if (pagerAdapter != null) {
            // Only a StickerListFragment page has a selected image, which is returned here once
            // the interstitial is closed.
            Fragment currentFrag = pagerAdapter.primaryFragment;
            if (currentFrag != null && currentFrag instanceof StickerListFragment) {
                StickerListFragment fragment = (StickerListFragment) currentFrag;
                fragment.returnSelectedImage();
            }
        }
    }

    /**
     * The rewarded video is resumed and paused with this fragment. The banner is hidden on both
     * resume and pause once a purchase is recorded, so a purchase made on another screen removes
     * it on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(hostActivity);
        }
        try {
            if (SessionManager.getInstance().isPurchased()) {
                hideAdView();
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(hostActivity);
        }
        try {
            if (SessionManager.getInstance().isPurchased()) {
                hideAdView();
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(hostActivity);
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Loads the rewarded unit named in resources unless the user has purchased. The result arrives
     * in onRewardedVideoAdLoaded or onRewardedVideoAdFailedToLoad.
     */
    final void loadRewardedVideo() {
        if (!SessionManager.getInstance().isPurchased()) {
            rewardedVideoAd.loadAd(getString(R.string.rewarded_video_ad1), new AdRequest.Builder().build());
        }
    }

    /**
     * Shows only an already loaded video. rewardEarned is cleared right after show() is called,
     * and the reward itself comes later through onRewarded. Exceptions are printed and swallowed.
     */
    final void showRewardedVideo() {
        if (!SessionManager.getInstance().isPurchased()) {
            try {
                if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                    rewardedVideoAd.show();
                    rewardEarned = false;
                }
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
        }
    }

    final void dismissPurchaseDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * True when a rewarded video is loaded, so the purchase dialog can play it at once; otherwise
     * the dialog hands over to RewardedVideoClickListener, which requests one.
     */
    final boolean canShowRewardedAd() {
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
    }

    /**
     * Routes the video's reward and close callbacks to this fragment, which unlocks the catalog.
     */
    final void prepareRewardedAd() {
        rewardedVideoAd.setRewardedVideoAdListener(this);
    }

    /**
     * A reward counts only for the video about to be shown.
     */
    final void beforeShowingRewardedAd() {
        rewardEarned = false;
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        rewardEarned = true; // Reward the user for watching the video to completion.
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    /**
     * If a reward was earned and the visible page is a StickerListFragment, this unlocks that
     * page's catalog, then hides the spinner and closes the dialog. Without a reward, a new video
     * is loaded so the next request can play at once.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        if (rewardEarned) {
            if (pagerAdapter != null) {
                Fragment currentFrag = pagerAdapter.primaryFragment;
                if (currentFrag != null && currentFrag instanceof StickerListFragment) {
                    StickerListFragment fragment = (StickerListFragment) currentFrag;
                    if (fragment.prefs != null && fragment.dataHelper != null) {
                        // Checks the purchase-items table for a row with this catalog_id. A new
                        // catalog is added through prefs, and a known one is only touched.
                        final boolean val = fragment.dataHelper.rowExists(BusinessCardContentProvider.PURCHASE_ITEMS_URI, "catalog_id", (long) fragment.catalogId);
                        if (!val) {
                            fragment.prefs.addCatalogItem(fragment.catalogId);
                        } else {
                            fragment.prefs.touchCatalog(fragment.catalogId);
                        }

                        // Marking the page free and refreshing its list shows the items unlocked;
                        // the selected image is then returned as if the catalog had been free.
                        fragment.freeCatalog = true;
                        if (fragment.adapter != null) {
                            fragment.adapter.notifyDataSetChanged();
                        }
                        fragment.returnSelectedImage();
                    }

                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }

                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            }
        } else {
            loadRewardedVideo();
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // A failure the user is waiting for ends with a toast but leaves videoRequested set, so a
        // later successful load still plays at once. A background failure is retried only once.
        if (videoRequested) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            Toast.makeText(hostActivity, "Failed to load video. Please try again later.", Toast.LENGTH_LONG).show();
        } else {
            if (!retried) {
                retried = true;
                loadRewardedVideo();
            }
        }
    }


    @Override
    public void onRewardedVideoAdLoaded() {
        // Plays right away only when the user asked for a video; otherwise the loaded video waits
        // for the next click.
        if (videoRequested) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            showRewardedVideo(); // show on loaded
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        // Opening clears both flags: the pending request is met, and only a reward from this
        // viewing counts.
        rewardEarned = false;
        videoRequested = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to a visible "Pick Your Own" page; if another page is visible, they are
        // dropped.
        if (pagerAdapter != null) {
            Fragment currentFrag = pagerAdapter.primaryFragment;
            if (currentFrag != null && currentFrag instanceof PickImageFragment) {
                currentFrag.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The pager is cut from the adapter here and in onDestroyView, while the adapter itself is
        // kept. Whichever runs second finds viewPager null and does nothing.
        if (pagerAdapter != null && viewPager != null) {
            viewPager.setAdapter(null);
            viewPager = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pagerAdapter != null && viewPager != null) {
            viewPager.setAdapter(null);
            viewPager = null;
        }
    }

    /* Adds catalogs not yet in the list and returns the newly added ones */
    ArrayList addNewCatalogs(ArrayList<CatalogCategory> newCatalogList) {

        // Each incoming id is compared with the catalogs known before this call, skipping null and
        // offline entries, so an offline copy with the same id does not block the online one.
        // Example: known [5, 7] and incoming [7, 9] append only 9 and return [9]. An id repeated
        // within one incoming list is added each time.
        final ArrayList<CatalogCategory> catalogDetailList1 = new ArrayList<>();
        final ArrayList<CatalogCategory> newCatalogId = new ArrayList<>();
        // Iterating over this copy lets the loop append to catalogList without disturbing the
        // iteration.
        catalogDetailList1.addAll(this.catalogList);

        int id;
        boolean found;
        for (int j = 0; j < newCatalogList.size(); j++) {
            id = newCatalogList.get(j).getCatalogId();
            found = false;

            for (CatalogCategory cData : catalogDetailList1) {
                if (cData != null) {
                    if (!cData.isOffline()) {
                        if (cData.getCatalogId() == id) {
                            found = true;
                        }
                    }
                }
            }

            if (!found) {
                this.catalogList.add(newCatalogList.get(j));
                newCatalogId.add(newCatalogList.get(j));
            }
        }
        return newCatalogId;
    }
}
