/*
 * Runs the purchase screen for a single ad-free in-app item through BillingHelper. onViewCreated
 * decides from SessionManager flags whether billing must be set up. Setup finishes in a callback,
 * which registers a purchase-update receiver, sets isSetUpPayment and queries inventory. The
 * inventory listener caches the price and marks the app ad-free when it finds an owned purchase.
 * The button either restores, by querying inventory, or launches the purchase flow. Its result
 * comes back through onActivityResult to the helper and then to mPurchaseFinishedListener.
 * onDestroy unregisters the receiver and disposes the helper, and the callbacks check for a null
 * helper so they ignore late results.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.nra.postermaker.R;

import java.util.ArrayList;

public class PurchaseAppFragment extends BaseFragment implements View.OnClickListener, BillingReceiver.BillingReceiverListener {
    private static String LOG_TAG = "PurchaseAppFragment";
    static final int RC_REQUEST = 10001;
    private TextView btnPurchaseText;
    private TextView paymentStatus;
    private LinearLayout btnPurchase;
    BillingHelper mHelper;
    /**
     * True only after a setup callback succeeds. It is reset at the start of every setUpBilling
     * call, and onClick checks it to choose between using the helper and setting it up again.
     */
    boolean isSetUpPayment = false;
    /**
     * Replaced by the app name in onCreate; used as the Crashlytics log tag.
     */
    private String appNAME = "CardMaker";

    public PurchaseAppFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.drawer_premium);
        appNAME = getString(R.string.app_name);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_premium, container, false);
        btnPurchase = rootView.findViewById(R.id.btnPurchase);
        btnPurchaseText = rootView.findViewById(R.id.btnPurchaseText);
        paymentStatus = rootView.findViewById(R.id.paymentStatus);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnPurchase.setVisibility(View.VISIBLE);
        paymentStatus.setText(String.format(getString(R.string.premium_access), getString(R.string.app_name)));

        boolean isPremium = SessionManager.getInstance().isPurchased();
        boolean isAdsFreePurchase = SessionManager.getInstance().isPurchaseSaved();
        // Premium with the purchase already saved: hide the button and skip billing. Premium but
        // unsaved: still set up billing, so the inventory query can record the purchase. Not
        // premium: show the price and set up billing.
        if (isPremium) {
            // it's an ad free version
            markAdFreePurchased();
            if (isAdsFreePurchase) {
                btnPurchase.setVisibility(View.GONE);
            } else {
                setUpBilling();
            }
        } else {
            // The price is whatever an earlier inventory query stored in SessionManager; this text
            // is not refreshed when a new query finishes.
            btnPurchaseText.setText(String.format(getString(R.string.btn_buy), SessionManager.getInstance().getAdFreePrice()));
            setUpBilling();
        }
        btnPurchase.setOnClickListener(this);

        // Callback for when a purchase is finished
        mPurchaseFinishedListener = new BillingHelper.PurchaseFinishedListener2() {
            @Override
            public void onPurchaseFinished(BillingResult result, Purchase purchase) {
                String tag = LOG_TAG;
                new StringBuilder("Purchase finished: ").append(result).append(", purchase: ").append(purchase);
                // mHelper is nulled in onDestroy, so results arriving after the fragment is
                // destroyed are ignored.
                if (mHelper == null) {
                    return;
                }
                if (result.isFailure()) {
                    try {
                        if (Crashlytics.getInstance() != null) {
                            Crashlytics.log(Log.ERROR, appNAME, "In-App Purchase Error:" + result);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // A failure with this response code is logged above but gets no error dialog.
                    if (result.response == -1005) {
                        return;
                    }
                    // When the store says the item is already owned, the code treats it as a
                    // restore and queries inventory instead of showing an error.
                    if (result.message.contains("7:Item Already Owned")) {
                        String tag1 = LOG_TAG;
                        String tag2 = LOG_TAG;
                        queryInventory();
                        return;
                    }
                    complain("Error purchasing: " + result);
                    return;
                }
                if (!verifyDeveloperPayload(purchase)) {
                    if (Crashlytics.getInstance() != null) {
                        Crashlytics.log(Log.ERROR, appNAME, "In-App Purchase Error: " + "Error purchasing. Authenticity verification failed.");
                    }
                    complain("Error purchasing. Authenticity verification failed.");
                    return;
                }
                if (Crashlytics.getInstance() != null) {
                    Crashlytics.log(Log.DEBUG, appNAME, "Purchase successful.");
                }
                String tag1 = LOG_TAG;
                String tag2 = LOG_TAG;
                new StringBuilder("Original JSON:").append(purchase.originalJson);
                String tag3 = LOG_TAG;

                // On success the premium flag is set, the button is hidden and the purchase is
                // recorded as saved, so the next visit takes the no-billing path.
                markAdFreePurchased();
                btnPurchase.setVisibility(View.GONE);
                SessionManager.getInstance().setPurchaseSaved(true);
            }
        };

        // Called when the inventory query finishes
        mGotInventoryListener = new BillingHelper.InventoryListener() {
            @Override
            public void onQueryInventoryFinished(BillingResult result, BillingInventory inventory) {
                String tag = LOG_TAG;
                if (mHelper == null) {
                    return;
                }

                if (result.isFailure()) {
                    if (Crashlytics.getInstance() != null) {
                        Crashlytics.log(Log.ERROR, appNAME, "Failed to query inventory: " + result);
                    }
                    return;
                }

                String tag1 = LOG_TAG;
                try {
                    // The price lookup is wrapped on its own so that missing SKU details only skip
                    // caching the price; the ownership check below still runs.
                    String price = inventory.getSkuDetails(getString(R.string.PURCHASE_ID_AD_FREE)).price;
                    inventory.getSkuDetails(getString(R.string.PURCHASE_ID_AD_FREE));
                    SessionManager.getInstance().setAdFreePrice(price);
                    String tag2 = LOG_TAG;
                    String tag3 = LOG_TAG;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                Purchase purchaseDetail = inventory.getPurchase(getString(R.string.PURCHASE_ID_AD_FREE));
                String tag2 = LOG_TAG;
                new StringBuilder("purchaseDetail: ").append(purchaseDetail);
                // Ad-free needs both a purchase record for the SKU and a passing payload check.
                boolean isAdFree = purchaseDetail != null && verifyDeveloperPayload(purchaseDetail);
                String tag3 = LOG_TAG;
                new StringBuilder("User ").append((isAdFree ? "HAS" : "DOES NOT HAVE")).append(" Ad free version.");
                if (isAdFree) {
                    String tag4 = LOG_TAG;
                    markAdFreePurchased();
                    boolean isAdsFreePurchase = SessionManager.getInstance().isPurchaseSaved();
                    // The saved flag is written only once, so later queries leave it as it is.
                    if (!isAdsFreePurchase) {
                        btnPurchase.setVisibility(View.GONE);
                        SessionManager.getInstance().setPurchaseSaved(true);
                    }
                }
                String tag4 = LOG_TAG;
            }
        };
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnPurchase) {
            // The label equals the restore text only after markAdFreePurchased has set it; the
            // button then restores instead of buying.
            if (btnPurchaseText.getText().toString().equals(getString(R.string.btn_restore_payment))) {
                if (isSetUpPayment) {
                    queryInventory();
                } else {
                    setUpBilling();
                }
            } else {
                if (mHelper != null) {
                    // The helper's pending async operation is ended before a new purchase flow is
                    // launched.
                    mHelper.endAsyncOperation();
                }
                if (isSetUpPayment) {
                    // The purchase flow is launched only when subscriptionsSupported reports true,
                    // even though the item type passed is "inapp".
                    if (mHelper.subscriptionsSupported()) {
                        try {
                            // The last argument is an empty developer payload. The outcome is
                            // delivered later through onActivityResult.
                            mHelper.launchPurchaseFlow(getActivity(), getString(R.string.PURCHASE_ID_AD_FREE), "inapp", mPurchaseFinishedListener, "");
                        } catch (BillingHelper.BillingException e) {
                            if (Crashlytics.getInstance() != null) {
                                Crashlytics.logException(e);
                                Crashlytics.log(Log.ERROR, appNAME + ": receivedBroadcast", "Error querying inventory. Another async operation in progress.");
                            }
                            complain("Error launching purchase flow. Another async operation in progress.");
                        }
                    } else {
                        complain("Subscriptions not supported on your device yet. Sorry!");
                    }
                } else {
                    setUpBilling();
                }
            }
        }
    }

    private void setUpBilling() {
        // Each call builds a new helper and clears the ready flag until its setup callback
        // succeeds.
        isSetUpPayment = false;
        String base64EncodedPublicKey = getString(R.string.PaymentKey);
        mHelper = new BillingHelper(getActivity(), base64EncodedPublicKey);
        mHelper.enableDebugLogging(AppConstants.billingDebugEnabled);
        mHelper.startSetup(new BillingHelper.BillingSetupListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                String tag = LOG_TAG;
                if (!result.isSuccess()) {
                    if (Crashlytics.getInstance() != null) {
                        Crashlytics.log(Log.ERROR, appNAME, "Problem setting up in-app billing: " + result);
                    }
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }
                // Covers the fragment being destroyed while setup was still in progress.
                if (mHelper == null) {
                    return;
                }
                // The receiver calls back into receivedBroadcast when the store reports purchase
                // updates.
                mBroadcastReceiver = new BillingReceiver(PurchaseAppFragment.this);
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                getActivity().registerReceiver(mBroadcastReceiver, broadcastFilter);
                // The flag is set only after the receiver is registered, then inventory is queried
                // so an existing purchase is restored without user action.
                isSetUpPayment = true;
                queryInventory();
            }
        });
    }

    BillingReceiver mBroadcastReceiver;

    /**
     * If another async operation is running, the helper throws; that case is only logged, so the
     * query is dropped rather than retried.
     */
    private void queryInventory() {
        try {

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
            // Refreshes inventory through the same listener, so a purchase reported by broadcast
            // is handled like a restore.
            mHelper.refreshInventoryAsync(mGotInventoryListener);
        } catch (BillingHelper.BillingException e) {
            if (Crashlytics.getInstance() != null) {
                Crashlytics.logException(e);
                Crashlytics.log(Log.ERROR, appNAME + ": receivedBroadcast", "Error querying inventory. Another async operation in progress.");
            }
        }
    }

    BillingHelper.InventoryListener mGotInventoryListener;

    /**
     * Persists the premium flag and switches the button label to restore, which onClick uses to
     * choose its path.
     */
    private void markAdFreePurchased() {
        SessionManager.getInstance().setPurchased(true);
        btnPurchase.setVisibility(View.GONE);
        btnPurchaseText.setText(R.string.btn_restore_payment);
        paymentStatus.setText(R.string.purchase_ad_free);
    }

    /**
     * The error dialog is shown only while the fragment has an activity; otherwise the message is
     * dropped.
     */
    void complain(String message) {
        try {
            MessageDialog dialog = MessageDialog.newInstance("Error", message, "OK", "");
            FragmentActivity topActivity = getActivity();
            if (topActivity != null) {
                MessageDialog.showDialog(dialog, topActivity);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    boolean verifyDeveloperPayload(Purchase p) {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int request, int response, Intent data) {
        // Forwarded so the helper can finish the purchase flow and call mPurchaseFinishedListener.
        if (mHelper != null) {
            mHelper.handleActivityResult(request, response, data);
        }
        super.onActivityResult(request, response, data);
    }


    BillingHelper.PurchaseFinishedListener2 mPurchaseFinishedListener;

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgressBar();

        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that is caught here.
            if (mBroadcastReceiver != null) {
                getActivity().unregisterReceiver(mBroadcastReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (mHelper != null) {
            // Nulling after dispose makes the listeners' null checks stop any callbacks still
            // pending.
            mHelper.dispose();
            mHelper = null;
        }
    }
}
