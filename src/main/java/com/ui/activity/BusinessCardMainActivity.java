/*
 * Shows a tabbed gallery of template categories, with one SampleListFragment2 page per category
 * from CategoryRepository, under a collapsing header that holds an auto-scrolling pager of cached
 * advertisements. A shared Handler and autoScrollRunnable advance that pager every five seconds.
 * The app bar offset listener, onPause and onResume stop and restart it, so it runs only while the
 * header is expanded and the screen is resumed. For users without a purchase it also loads banner
 * and interstitial ads, and closing the interstitial opens the template chosen in the adapter's
 * current primary page. A billing inventory listener updates the SessionManager purchase flags
 * that decide whether ads show.
 */
package com.ui.activity;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.nra.postermaker.R;
import com.ui.view.MyViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import unnamed.AdManager;
import unnamed.AdPagerAdapter;
import unnamed.AdvertiseRepository;
import unnamed.AppConstants;
import unnamed.BillingHelper;
import unnamed.BillingReceiver;
import unnamed.BillingResult;
import unnamed.BillingInventory;
import unnamed.CategoryRepository;
import unnamed.Category;
import unnamed.GlideImageLoader;
import unnamed.JsonListHolder;
import unnamed.MarketingFragment;
import unnamed.MyCollectionFragment;
import unnamed.Purchase;
import unnamed.SampleListFragment2;
import unnamed.SessionManager;

public class BusinessCardMainActivity extends AppCompatActivity
        implements View.OnClickListener, BillingReceiver.BillingReceiverListener
{

    private TabLayout tabLayout;
    private MyViewPager mainViewPager;
    MyViewPager advertisePager;
    private CirclePageIndicator advertiseIndicator;

    private ImageView moreAppButton, backButton;

    /**
     * Tracks whether the app bar is fully collapsed. The offset listener acts only when this
     * changes, and onResume restarts auto-scroll only while it is false.
     */
    boolean toolbarCollapsed = false;

    private RelativeLayout buttonsLayout, advertiseLayout;
    private FloatingActionButton myCollectionButton;


    private Toolbar toolbar;
    private TransitionDrawable toolbarTransition;

    private CategoryRepository catalogRepository;
    private AdvertiseRepository advertiseManager;
    /**
     * Categories in tab order. The adapter takes its count and titles from here but its pages from
     * fragmentList, so both lists must keep the same length and order.
     */
    private ArrayList<Category> catalogItems = new ArrayList<>();
    private ArrayList<Fragment> fragmentList = new ArrayList<>();

    /**
     * Category to select first, read from the "catalog_id" extra; it is -1 when the extra is
     * absent.
     */
    private int catalogId = -1;

    private AdManager adRequestBuilder;
    private InterstitialAd interstitialAd;
    private AdView bannerAdView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            advertiseManager = new AdvertiseRepository(this);
            adRequestBuilder = new AdManager(this);

            //Add Main Layout
            setContentView(R.layout.activity_main);

            // Get Catalog repository
            catalogRepository = new CategoryRepository(this);
            catalogId = getIntent().getIntExtra("catalog_id", -1);

            // Initialize Views
            findViewById(R.id.collapsingToolbarLayout);
            AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);

            mainViewPager = (MyViewPager) findViewById(R.id.viewpager);
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(mainViewPager);

            advertisePager = (MyViewPager) findViewById(R.id.pagerAdvertise);
            advertiseIndicator = (CirclePageIndicator) findViewById(R.id.advertiseIndicator);


            moreAppButton = (ImageView) findViewById(R.id.btnMoreApp);
            backButton = (ImageView) findViewById(R.id.btnBack);

            buttonsLayout = (RelativeLayout) findViewById(R.id.layBtns);
            advertiseLayout = (RelativeLayout) findViewById(R.id.layAdvertisePager);

            myCollectionButton = (FloatingActionButton) findViewById(R.id.btnMyCollection);
            bannerAdView = (AdView) findViewById(R.id.adView);


            toolbar = (Toolbar) findViewById(R.id.toolbar);
            // The toolbar background must be a TransitionDrawable in the layout. Otherwise this
            // cast throws, and the outer catch leaves the rest of onCreate undone.
            toolbarTransition = (TransitionDrawable) toolbar.getBackground();

            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                int lastOffset = -1;

                @Override
                public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                    // Offsets are zero or negative while the bar collapses. The bar counts as
                    // fully collapsed when the absolute offset equals the total scroll range, for
                    // example -300 against a range of 300.
                    if (Math.abs(offset) == appBarLayout.getTotalScrollRange()) {
                        // fully collapsed
                        if (!toolbarCollapsed) {

                            try {
                                // On collapse the buttons row appears and the toolbar background
                                // cross-fades over 500 ms; for purchasers it is instead replaced
                                // by the gradient square. Advertising auto-scroll stops while the
                                // header stays collapsed.
                                buttonsLayout.setVisibility(View.VISIBLE);
                                if (SessionManager.getInstance().isPurchased()) {
                                    toolbar.setBackground(ContextCompat.getDrawable(BusinessCardMainActivity.this, R.drawable.app_gradient_square));
                                } else if (toolbarTransition != null) {
                                    toolbarTransition.startTransition(500);
                                }

                                // Stop Auto-scroll
                                if (handler != null && autoScrollRunnable != null) {
                                    handler.removeCallbacks(autoScrollRunnable);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }

                            // The flag flips even if the block above threw, so later offsets in
                            // the same state do not repeat the transition.
                            toolbarCollapsed = true;
                        }
                    } else {
                        // expanding
                        if (toolbarCollapsed) {

                            try {
                                // Expanding from collapsed reverses the fade and restarts
                                // auto-scroll five seconds later. Removing pending callbacks first
                                // keeps only one runnable queued.
                                if (toolbarTransition != null) {
                                    toolbarTransition.reverseTransition(500);
                                }

                                // Restart Auto-scroll
                                if (handler != null && autoScrollRunnable != null) {
                                    handler.removeCallbacks(autoScrollRunnable);
                                    handler.postDelayed(autoScrollRunnable, 5000L);
                                }


                            } catch (Throwable e) {
                                e.printStackTrace();
                            }

                            toolbarCollapsed = false;
                        }
                    }

                }
            });

            myCollectionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Opens the user's collection in BaseFragmentActivity, which hosts whatever
                    // fragment is passed under this extra key.
                    Intent intent = new Intent(BusinessCardMainActivity.this, BaseFragmentActivity.class);
                    intent.putExtra("EXTRA_FRAGMENT_SIGNUP", new MyCollectionFragment());
                    startActivity(intent);
                }
            });

            // Ads only without purchase
            if (!SessionManager.getInstance().isPurchased()) {


                // Banner ads
                adRequestBuilder.loadBannerAd(bannerAdView);


                // Interstitial Ad
                interstitialAd = new InterstitialAd(getApplicationContext());
                // The interstitial uses the application context and is preloaded once here. After
                // that, onAdClosed and showInterstitialAd request the next one.
                interstitialAd.setAdUnitId(getString(R.string.interstitial_ad1_card_click));
                loadInterstitial();

                // A listener which will be invoked when the interstitial has finished displaying
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public final void onAdClosed() {
                        // After an interstitial closes, the next one is preloaded and the current
                        // page's selected template opens.
                        super.onAdClosed();
                        // Load another ad
                        loadInterstitial();
                        openSelectedTemplate();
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

            }

            //Configuration Items
            catalogItems.clear();

            Boolean requireFeature = Boolean.parseBoolean(getString(R.string.is_featured_category_required));
            ArrayList<Category> tempList = new ArrayList<>();


            if (catalogRepository != null) {
                tempList.clear();
                tempList.addAll(catalogRepository.getAllCategories());
            }

            // Categories keep repository order, which fixes both the tab order and the positions
            // that scrollToCatalogId searches.
            catalogItems.addAll(tempList);
            // Must follow the copy above, because setupPagerAdapter builds one page for each entry
            // in catalogItems.
            setupPagerAdapter(mainViewPager);



            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // load advertisements
            advertisePager.setClipChildren(false);

            if (!SessionManager.getInstance().isPurchased()) {
                // The advertising pager uses only cached adverts. When there are none, the whole
                // advertise area is hidden instead.
                ArrayList cachedList = new ArrayList<>(advertiseManager.getCachedAdvertises());
                if (cachedList.size() > 0) {
                    // setup adapter
                    AdPagerAdapter adPagerAdapter = new AdPagerAdapter(this, cachedList, new GlideImageLoader(this));
                    advertisePager.setAdapter(adPagerAdapter);

                    try {
                        if (!SessionManager.getInstance().isPurchased()) {
                            // handler is final and never null, so this guard in effect asks
                            // whether the runnable exists yet. autoScrollStarted makes the first
                            // post happen only once.
                            if (handler == null || autoScrollRunnable == null) {
                                autoScrollRunnable = new Runnable() {
                                    @Override
                                    public final void run() {
                                        // Trace: with 3 ads and item 2 showing, currentPage
                                        // becomes 3 and is passed on; at the next tick 3 >= 3, so
                                        // it wraps to page 0. Each run reposts itself every 5000
                                        // ms until its callbacks are removed.
                                        if (currentPage >= advertisePager.getAdapter().getCount()) {
                                            currentPage = 0;
                                        } else {
                                            currentPage = advertisePager.getCurrentItem() + 1;
                                        }
                                        advertisePager.setCurrentItem(currentPage, true);

                                        handler.postDelayed(this, 5000L);
                                    }
                                };

                                if (autoScrollStarted == 0) {
                                    handler.postDelayed(autoScrollRunnable, 5000L);
                                    autoScrollStarted = 1;
                                }
                            }
                        } else {
                            hideAds();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }


                    // The indicator is bound only in this branch, where the pager already has an
                    // adapter.
                    advertiseIndicator.setViewPager(advertisePager);
                    advertiseIndicator.setStrokeColor(ContextCompat.getColor(this, R.color.color_app_divider));
                    advertiseIndicator.setFillColor(ContextCompat.getColor(this, R.color.colorAccent));
                } else {
                    advertiseLayout.setVisibility(View.GONE);
                }
            }


            moreAppButton.setOnClickListener(this);
            backButton.setOnClickListener(this);

            // Start animation
            try {
                moreAppAnimation = YoYo.with(Techniques.Pulse).duration(700).repeat(-1).playOn(moreAppButton);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Runs after the adapter is filled, so the tab and page for a matching position exist.
            scrollToCatalogId();

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Selects the first category whose id equals catalogId. When none matches, as with the default
     * -1, the pager stays on its first page.
     */
    private void scrollToCatalogId() {
        for (int i = 0; i < catalogItems.size(); i++) {
            if (catalogItems.get(i).getCatalogId() == catalogId) {
                tabLayout.setScrollPosition(i, 0, true);
                mainViewPager.setCurrentItem(i);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Purchase state can change while the screen is open, for example through the
            // inventory listener below, so ads are hidden again on each resume and pause.
            if (SessionManager.getInstance().isPurchased()) {
                hideAds();
            }

            // Auto-scroll resumes only while the header is expanded. Removing callbacks before
            // posting keeps a single runnable queued.
            if (!toolbarCollapsed && handler != null && autoScrollRunnable != null) {
                handler.removeCallbacks(autoScrollRunnable);
                handler.postDelayed(autoScrollRunnable, 5000L);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (SessionManager.getInstance().isPurchased()) {
                hideAds();
            }

            if (handler != null && autoScrollRunnable != null) {
                // Stops auto-scroll while the activity is paused.
                handler.removeCallbacks(autoScrollRunnable);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void hideAds() {
        bannerAdView.setVisibility(View.GONE);
        advertiseLayout.setVisibility(View.GONE);
        // INVISIBLE keeps the button's layout space, unlike the two ad areas above, which are
        // removed with GONE.
        moreAppButton.setVisibility(View.INVISIBLE);
    }

    // Load interstitial ad unit (AdMob)
    final void loadInterstitial() {
        // Each load builds a fresh request through AdManager. Nothing happens if the interstitial
        // was never created, which is the case for users already marked as purchased in onCreate.
        if (interstitialAd != null) {
            interstitialAd.loadAd(adRequestBuilder.createAdRequest());
        }
    }

    // Show interstitial ad
    public final void showInterstitialAd() {
        // Purchased users never see the interstitial; the template opens at once. Without a
        // loaded ad, one is requested and the template opens without waiting.
        if (SessionManager.getInstance().isPurchased()) {
            openSelectedTemplate();
        } else if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            loadInterstitial();
            openSelectedTemplate();
        }
    }

    // Get current fragment, then open its selected template
    final void openSelectedTemplate() {
        if (pagerAdapter != null) {
            // Every page built by setupPagerAdapter is a SampleListFragment2, so the cast holds.
            // currentFragment stays null until the adapter has set a primary page.
            SampleListFragment2 currentFragment = (SampleListFragment2) pagerAdapter.currentFragment;
            if (currentFragment != null) {
                currentFragment.openSelectedTemplate();
            }
        }
    }

    private void setupPagerAdapter(MyViewPager mainViewPager) {
        try {
            // The adapter is attached before fragmentList is rebuilt. The notifyDataSetChanged
            // call at the end makes the pager read the new count and pages.
            pagerAdapter = new BusinessCardPagerAdapter(getSupportFragmentManager());
            mainViewPager.setAdapter(pagerAdapter);

            fragmentList.clear();
            Boolean requireFeature = Boolean.parseBoolean(getString(R.string.is_featured_category_required));

            for (int i = 0; i < catalogItems.size(); i++) {
                // Offline categories embed their templates: the stored JSON is parsed, its image
                // list is copied into a fresh JsonListHolder, and the result is reserialized for
                // the page. Online categories get "{}" and only their catalog id.
                if (catalogItems.get(i).getIs_offline() == 1) {
                    JsonListHolder holder = new JsonListHolder();
                    Gson gson = new Gson();
                    holder.setImageList(gson.fromJson(catalogItems.get(i).getOffline_json(), JsonListHolder.class).getImageList());
                    String imageJson = gson.toJson(holder);
                    fragmentList.add(SampleListFragment2.newInstance(imageJson, AppConstants.ORIENTATION_PORTRAIT, catalogItems.get(i).getCatalogId()));
                } else {
                    fragmentList.add(SampleListFragment2.newInstance("{}", AppConstants.ORIENTATION_PORTRAIT, catalogItems.get(i).getCatalogId()));
                }
            }

            pagerAdapter.notifyDataSetChanged();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack: {
                onBackPressed();
                break;
            }

            case R.id.btnMoreApp: {
                Intent intent = new Intent(this, BaseFragmentActivity.class);
                intent.putExtra("EXTRA_FRAGMENT_SIGNUP", new MarketingFragment());
                startActivity(intent);

                break;
            }
        }
    }

    @Override
    public void receivedBroadcast() {
        try {
            // Refreshes the owned-items inventory when a billing broadcast arrives, with the
            // results delivered to purchaseListener. A BillingException is reported to Crashlytics
            // rather than rethrown.
            billingHelper.refreshInventoryAsync(purchaseListener);
        } catch (BillingHelper.BillingException e) {
            if (Crashlytics.getInstance() != null) {
                Crashlytics.logException(e);
                Crashlytics.log(Log.ERROR, "PosterLog: receivedBroadcast", "Error querying inventory. Another async operation in progress.");
            }
        }
    }

    BillingHelper billingHelper;
    BillingReceiver connectivityReceiver;

    BillingHelper.PurchaseFinishedListener2 noopListener = new BillingHelper.PurchaseFinishedListener2() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase info) {
            // We do not use this callback.
        }
    };

    /**
     * Listener that's called when we finish querying the items and subscriptions we own
     */
    BillingHelper.InventoryListener purchaseListener = new BillingHelper.InventoryListener() {
        @Override
        public final void onQueryInventoryFinished(BillingResult result, BillingInventory inventory) {

            // Have we been disposed of in the meantime? If so, quit.
            if (billingHelper == null) return;

            // A failed query is logged and shown in a dialog, and the purchase flags are left as
            // they were.
            if (result.isFailure()) {
                String error = "Failed to query inventory:" + result;
                if (Crashlytics.getInstance() != null) {
                    Crashlytics.log(Log.ERROR, "PosterLog", error);
                }

                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BusinessCardMainActivity.this, R.style.Dialog_Theme);
                    builder.setMessage("Error: " + error);
                    builder.setNeutralButton("OK", null);
                    builder.create().show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return;
            }


            // Any exception while reading the ad-free SKU only skips storing the SKU id; the
            // purchase check below still runs.
            try {
                String skuId = inventory.getSkuDetails(getString(R.string.PURCHASE_ID_AD_FREE)).sku;
                inventory.getSkuDetails(getString(R.string.PURCHASE_ID_AD_FREE));

                // Save the current SKU ID
                SessionManager.getInstance().setSkuId(skuId);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            Purchase adFreePurchase = inventory.getPurchase(getString(R.string.PURCHASE_ID_AD_FREE));
            boolean userHasAdFreeVersion = (adFreePurchase != null);

            // Owning the ad-free product sets the purchased flag and marks it saved once. Not
            // owning it resets both flags to AppConstants.DEFAULT_PURCHASED.
            if ((adFreePurchase != null) && userHasAdFreeVersion) {
                SessionManager.getInstance().setPurchased(true);
                if (!SessionManager.getInstance().isPurchaseSaved()) {
                    String dataStr = new Gson().toJson(adFreePurchase, Purchase.class);
                    SessionManager.getInstance().setPurchaseSaved(true);
                }

            } else {
                SessionManager.getInstance().setPurchased(AppConstants.DEFAULT_PURCHASED);
                SessionManager.getInstance().setPurchaseSaved(AppConstants.DEFAULT_PURCHASED);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (moreAppAnimation != null) {
            moreAppAnimation.stop(true);
            moreAppAnimation = null;
        }

        try {
            if (connectivityReceiver != null) {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, and that case is caught here.
                unregisterReceiver(connectivityReceiver);
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }

        if (billingHelper != null) {
            // Nulling the helper after dispose makes any late inventory callback return at its
            // first check.
            billingHelper.dispose();
            billingHelper = null;
        }
    }

    private Runnable autoScrollRunnable;
    int currentPage = 0;
    /**
     * Built when the activity is constructed, on the main thread, so the posted runnables run
     * there and can move the pager.
     */
    final Handler handler = new Handler();
    /**
     * 0 until the first auto-scroll post, then 1.
     */
    private int autoScrollStarted = 0;
    private YoYo.YoYoString moreAppAnimation;


    BusinessCardPagerAdapter pagerAdapter;
    private boolean adsDisabled = false;

    /**
     * Serves pages from fragmentList with titles from catalogItems, and remembers the primary page
     * so that openSelectedTemplate can reach the visible category.
     */
    final class BusinessCardPagerAdapter extends FragmentPagerAdapter {
        Fragment currentFragment;
        /**
         * Maps positions to the pages that are currently instantiated, kept in step by
         * instantiateItem and destroyItem.
         */
        SparseArray<Fragment> fragmentCache;

        public BusinessCardPagerAdapter(FragmentManager fm) {

            super(fm);
            fragmentCache = new SparseArray<Fragment>();
        }

        @Override
        public final Fragment getItem(final int position) {
            // FragmentPagerAdapter calls this only when no fragment already exists under the
            // page's tag, so a restored page can be a different instance from the one in
            // fragmentList.
            return fragmentList.get(position);
        }

        @Override
        public final Object instantiateItem(final ViewGroup container, final int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentCache.put(position, fragment);
            return fragment;
        }

        @Override
        public final void destroyItem(final ViewGroup container, final int position, final Object object) {
            fragmentCache.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public final int getCount() {
            return catalogItems.size();
        }

        @Override
        public final CharSequence getPageTitle(final int position) {
            return catalogItems.get(position).getName();
        }

        @Override
        public final void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
            // setPrimaryItem is called often; the reference changes only when the visible page
            // changes, and openSelectedTemplate reads it.
            if (currentFragment != object) {
                currentFragment = ((Fragment) object);
            }
            super.setPrimaryItem(container, position, object);
        }
    }
}
