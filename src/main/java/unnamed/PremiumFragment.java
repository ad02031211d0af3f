/*
 * Shows a premium screen with a list of feature images and one button that buys or restores the
 * ad-free in-app item through BillingHelper. On view creation it reads two SessionManager flags,
 * purchased and purchase saved, and either hides the button or starts billing setup. Setup
 * registers a purchases-updated receiver and then queries inventory. The inventory listener caches
 * the item's price and marks the user ad-free when the purchase is found, and the purchase
 * listener does the same after a successful flow. mHelper is shared by all callbacks; onDestroy
 * disposes and nulls it, and every callback returns early once it is null.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;
import com.nra.postermaker.R;

import java.util.ArrayList;

public class PremiumFragment extends BaseFragment implements View.OnClickListener, BillingReceiver.BillingReceiverListener {
    private static String TAG = "PurchaseAppFragment";
    private RecyclerView listAllPremium;
    private LinearLayout btnPurchase;
    private TextView btnPurchaseText;
    private ImageView btnClose;

    BillingHelper.PurchaseFinishedListener2 mPurchaseFinishedListener;
    BillingHelper.InventoryListener mGotInventoryListener;
    BillingReceiver mBroadcastReceiver;
    BillingHelper mHelper;

    /**
     * True only between a successful setup callback and the next setupBilling call; onClick uses
     * it to decide whether the helper may be used or setup must start again.
     */
    boolean isSetUpPayment = false;
    private String appNAME = "CardMaker";
    static final int RC_REQUEST = 10001;


    public PremiumFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.drawer_premium);
        hideToolbar();
        // Replaced with the localized app name, which every billing callback uses as its
        // Crashlytics log tag.
        appNAME = getString(R.string.app_name);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_premium_new, container, false);
        btnPurchase = view.findViewById(R.id.btnPurchase);
        btnPurchaseText = view.findViewById(R.id.btnPurchaseText);
        listAllPremium = view.findViewById(R.id.listAllPremium);
        btnClose = view.findViewById(R.id.btnClose);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ArrayList<String> premiumImages = new ArrayList<>();
        premiumImages.add("premium_card/img_remove_ads.png");
        premiumImages.add("premium_card/img_premium_templates.png");
        premiumImages.add("premium_card/img_unlimited_graphics.png");
        final PremiumFragment.PremiumCardAdapter premiumCardAdapter = new PremiumFragment.PremiumCardAdapter(new GlideImageLoader(baseActivity.getApplicationContext()), premiumImages);
        listAllPremium.setAdapter(premiumCardAdapter);

        btnClose.setOnClickListener(this);


        // Made visible first so that only the branch proving the item is owned and saved hides it
        // again.
        btnPurchase.setVisibility(View.VISIBLE);

        // isPurchased marks the ad-free state, and isPurchaseSaved marks that the purchase has
        // also been confirmed and stored. If the item is owned and saved, the button is hidden and
        // billing is never set up. If it is owned but not saved, billing is set up so the
        // inventory query can confirm it. If it is not owned, the button shows the cached price
        // and billing is set up.
        final boolean isAdFree = SessionManager.getInstance().isPurchased();
        final boolean isMarkedPayment = SessionManager.getInstance().isPurchaseSaved();

        if (isAdFree) {
            onAdFreePurchased();
            if (isMarkedPayment) {
                btnPurchase.setVisibility(View.GONE);
            } else {
                setupBilling();
            }
        } else {
            // The price comes from SessionManager, written by the inventory listener, so it is the
            // one stored by an earlier query, not the one this screen's query will fetch.
            btnPurchaseText.setText(String.format(getString(R.string.btn_buy), SessionManager.getInstance().getAdFreePrice()));
            setupBilling();
        }

        btnPurchase.setOnClickListener(this);

        // Both listeners are assigned here and read later, when a purchase flow ends or when an
        // inventory query or refresh runs after setup.
        mPurchaseFinishedListener = new BillingHelper.PurchaseFinishedListener2() {
            @Override
            public void onPurchaseFinished(BillingResult result, Purchase purchase) {
                new StringBuilder("Purchase finished: ").append(result).append(", purchase: ").append(purchase);

                // mHelper is nulled in onDestroy, so a result arriving after the fragment is
                // destroyed is dropped.
                if (mHelper == null) return;

                if (result.isFailure()) {
                    try {
                        // Logging is wrapped so that a failure inside Crashlytics cannot stop the
                        // error handling below.
                        if (Crashlytics.getInstance() != null) {
                            Crashlytics.log(Log.ERROR, appNAME, "In-App Purchase Error:" + result);
                        }


                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    // A result with response -1005 ends here with no dialog; any other failure
                    // goes on to show one or to treat the item as owned.
                    if (result.response != -1005) {
                        // Handle failed purchase
                        if (result.message.contains("7:Item Already Owned")) {
                            onAdFreePurchased();
                        } else {
                            complain("Error purchasing: " + result);
                        }
                    }

                    return;
                }

                // A purchase that fails the payload check shows an error and changes no stored
                // state.
                if (!verifyDeveloperPayload(purchase)) {
                    if (Crashlytics.getInstance() != null) {
                        Crashlytics.log(Log.ERROR, appNAME, "In-App Purchase Error: Error purchasing. Authenticity verification failed.");
                    }
                    complain("Error purchasing. Authenticity verification failed.");
                    return;
                }

                if (Crashlytics.getInstance() != null) {
                    Crashlytics.log(Log.DEBUG, appNAME, "Purchase successful.");
                }
                new StringBuilder("Original JSON:").append(purchase.originalJson);

                // On success the purchased flag is set, the button is hidden, and the saved flag
                // is set, so later visits skip billing setup entirely.
                onAdFreePurchased();
                btnPurchase.setVisibility(View.GONE);
                SessionManager.getInstance().setPurchaseSaved(true);
            }
        };

        mGotInventoryListener = new BillingHelper.InventoryListener() {
            @Override
            public void onQueryInventoryFinished(BillingResult result, BillingInventory inventory) {
                // Same destroyed-fragment guard as in the purchase listener.
                if (mHelper == null) return;

                if (result.isFailure()) {
                    if (Crashlytics.getInstance() != null) {
                        Crashlytics.log(Log.ERROR, appNAME, "Failed to query inventory: " + result);
                    }
                    return;
                }


                // The price lookup is wrapped so that missing details, or any other exception,
                // only skip the price update; the ownership check below still runs.
                try {
                    String itemDetail = inventory.getSkuDetails(getString(R.string.PURCHASE_ID_AD_FREE)).price;
                    inventory.getSkuDetails(getString(R.string.PURCHASE_ID_AD_FREE));
                    SessionManager.getInstance().setAdFreePrice(itemDetail);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                Purchase purchaseDetail = inventory.getPurchase(getString(R.string.PURCHASE_ID_AD_FREE));
                new StringBuilder("purchaseDetail: ").append(purchaseDetail);

                // Ownership needs both an inventory entry for the SKU and a passing payload check.
                // Otherwise nothing changes, so a stored purchased flag is never cleared here.
                boolean isAdFree = purchaseDetail != null && verifyDeveloperPayload(purchaseDetail);
                new StringBuilder("User ").append(isAdFree ? "HAS" : "DOES NOT HAVE").append(" Ad free version.");

                if (isAdFree) {
                    onAdFreePurchased();
                    // The saved flag is written only once; onAdFreePurchased has already hidden
                    // the button in either case.
                    if (!SessionManager.getInstance().isPurchaseSaved()) {
                        btnPurchase.setVisibility(View.GONE);
                        SessionManager.getInstance().setPurchaseSaved(true);
                    }
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Close finishes the host activity rather than popping the fragment.
        switch (v.getId()) {
            case R.id.btnClose:
                baseActivity.finish();
                break;
            case R.id.btnPurchase:
                // The text equals the restore label only after onAdFreePurchased has run. A tap
                // then re-queries inventory if billing is ready, or starts setup, whose callback
                // queries inventory itself.
                if (btnPurchaseText.getText().toString().equals(getString(R.string.btn_restore_payment))) {
                    if (isSetUpPayment) {
                        queryInventory();
                    } else {
                        setupBilling();
                    }
                } else {
                    // Any pending helper operation is ended before launching; launchPurchaseFlow
                    // is caught below for a BillingException reported as another operation in
                    // progress.
                    if (mHelper != null) mHelper.endAsyncOperation();

                    // Before setup finishes, a tap only restarts setup, and the user must tap
                    // again to reach the purchase flow.
                    if (isSetUpPayment) {

                        if (!mHelper.subscriptionsSupported()) {
                            complain("Subscriptions not supported on your device yet. Sorry!");
                            return;
                        }

                        try {
                            // Buys the ad-free SKU as an in-app item; the outcome arrives in
                            // mPurchaseFinishedListener after onActivityResult hands the result to
                            // the helper.
                            mHelper.launchPurchaseFlow(baseActivity, getString(R.string.PURCHASE_ID_AD_FREE), "inapp",
                                    mPurchaseFinishedListener, "");
                        } catch (BillingHelper.BillingException e) {
                            if (Crashlytics.getInstance() != null) {
                                Crashlytics.logException(e);
                                Crashlytics.log(Log.ERROR, appNAME + ": receivedBroadcast", "Error querying inventory. Another async operation in progress.");
                            }

                            complain("Error launching purchase flow. Another async operation in progress.");
                        }

                    } else {
                        setupBilling();
                    }
                }
                break;
        }
    }

    private void setupBilling() {
        // Cleared before the new helper is built so that taps during the asynchronous setup go
        // back to setupBilling instead of using an unready helper.
        isSetUpPayment = false;
        String base64EncodedPublicKey = getString(R.string.PaymentKey);
        mHelper = new BillingHelper(baseActivity, base64EncodedPublicKey);
        mHelper.enableDebugLogging(AppConstants.billingDebugEnabled);

        mHelper.startSetup(new BillingHelper.BillingSetupListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                // On failure isSetUpPayment stays false and no receiver is registered, so the next
                // button tap retries setup.
                if (!result.isSuccess()) {
                    if (Crashlytics.getInstance() != null) {
                        Crashlytics.log(Log.ERROR, appNAME, "Problem setting up in-app billing: " + result);
                    }
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }
                // Guards against the fragment having been destroyed while setup was pending.
                if (mHelper == null)
                    return;

                // This fragment is the receiver's listener, so each purchases-updated broadcast
                // leads to receivedBroadcast and an inventory refresh.
                mBroadcastReceiver = new BillingReceiver(PremiumFragment.this);
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                baseActivity.registerReceiver(mBroadcastReceiver, broadcastFilter);

                // Set before querying so that any tap from this point on can use the helper.
                isSetUpPayment = true;
                queryInventory();
            }
        });
    }

    /**
     * Reached only from the setup callback or from a tap while isSetUpPayment is true, so mHelper
     * has finished setup when this runs.
     */
    private void queryInventory() {
        try {
            // The SKU is requested explicitly so the inventory carries its details, which the
            // listener reads for the price.
            ArrayList<String> additionalSkuList = new ArrayList<String>();
            additionalSkuList.add(getString(R.string.PURCHASE_ID_AD_FREE));
            mHelper.queryInventoryAsync(mGotInventoryListener, additionalSkuList);
        } catch (BillingHelper.BillingException e) {
            if (Crashlytics.getInstance() != null) {
                Crashlytics.log(Log.ERROR, appNAME, "Error querying inventory. Another async operation in progress.");
            }

        }

    }

    @Override
    public void receivedBroadcast() {
        try {
            mHelper.refreshInventoryAsync(mGotInventoryListener);
        } catch (BillingHelper.BillingException e) {
            if (Crashlytics.getInstance() != null) {
                Crashlytics.logException(e);
                Crashlytics.log(Log.ERROR, appNAME + ": receivedBroadcast", "Error querying inventory. Another async operation in progress.");
            }

        }
    }

    /**
     * Verifies the developer payload of a purchase; every purchase is accepted.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        return true;
    }


    /**
     * Sets the stored purchased flag and hides the button; the switch to the restore label is what
     * onClick checks to choose the restore branch.
     */
    private void onAdFreePurchased() {
        SessionManager.getInstance().setPurchased(true);
        btnPurchase.setVisibility(View.GONE);
        btnPurchaseText.setText(R.string.btn_restore_payment);
    }

    /**
     * Shows an error dialog only while the host activity is alive; any failure while building or
     * showing it is printed and ignored.
     */
    void complain(String message) {
        try {
            MessageDialog messageDialog = MessageDialog.newInstance("Error", message, "OK", "");
            if (ShareHelper.isActivityAlive(baseActivity)) {
                MessageDialog.showDialog(messageDialog, baseActivity);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Every activity result is forwarded to the helper whatever its request code; BillingHelper
     * handles the purchase-flow result from there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (mHelper != null) {
            mHelper.handleActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgressBar();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is caught so teardown continues to the helper.
        try {
            if (mBroadcastReceiver != null) {
                baseActivity.unregisterReceiver(mBroadcastReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Disposing and nulling mHelper makes each pending billing callback return early through
        // its null check.
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    /**
     * Feeds asset paths of the feature images to card views, loading each one through the
     * ImageLoader passed in.
     */
    public final class PremiumCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ImageLoader imageLoader;
        private ArrayList<String> premiumImages = new ArrayList<>();

        public PremiumCardAdapter(ImageLoader imageLoader, ArrayList<String> premiumImages) {
            this.imageLoader = imageLoader;
            this.premiumImages = premiumImages;
            new StringBuilder("Premium Card List : ").append(premiumImages.size());
        }

        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new PremiumFragment.PremiumCardAdapter.PremiumCardViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_premium, viewGroup, false));
        }

        @Override
        public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int i) {
            if (holder instanceof PremiumFragment.PremiumCardAdapter.PremiumCardViewHolder) {
                final PremiumFragment.PremiumCardAdapter.PremiumCardViewHolder thumbHolder = (PremiumFragment.PremiumCardAdapter.PremiumCardViewHolder) holder;
                String fullImage;

                fullImage = premiumImages.get(i);
                // A null or empty path leaves the card's image untouched instead of starting a
                // load.
                if (fullImage == null || fullImage.length() <= 0) {
                    fullImage = null;
                }

                if (fullImage != null) {
                    // Both callbacks return false, which in Glide lets the request itself set the
                    // result or error on the target.
                    imageLoader.loadAssetSized(thumbHolder.cardImage, fullImage, new RequestListener() {
                        @Override
                        public final boolean onResourceReady(Object object, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                            return false;
                        }
                    }, true);
                }
            }
        }

        @Override
        public final int getItemCount() {
            return premiumImages.size();
        }


        final class PremiumCardViewHolder extends RecyclerView.ViewHolder {
            private AppCompatImageView cardImage;

            public PremiumCardViewHolder(View itemView) {
                super(itemView);
                this.cardImage = itemView.findViewById(R.id.premiumCard);
            }
        }
    }
}
