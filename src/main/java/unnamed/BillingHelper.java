/*
 * Wraps the store's billing calls (StoreBillingService) behind a set-up step, a busy flag and
 * disposal. startSetup must succeed before launchPurchaseFlow or queryInventoryAsync may run. Each
 * of those two first claims asyncOperation, and a second claim while one is held throws
 * BillingException. queryInventoryAsync reads purchases and product details in the calling thread,
 * then hands the filled BillingInventory to its listener through a main-thread post, releasing the
 * busy flag only inside that post. launchPurchaseFlow releases the flag and calls its listener
 * directly.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import standin.billing.StoreBillingService;

/**
 * The app's in-app billing helper: sets up the store's billing service, reads the purchases the user
 * owns and the products' prices, and runs the purchase flow. A purchase counts only when its
 * signature verifies against the app's public key (SignatureVerifier). One asynchronous operation
 * runs at a time; results reach the listeners on the main thread.
 */
public final class BillingHelper {
    /**
     * Codes 0, 1 and 7 are the store's own answers; the negative ones are produced in this class,
     * and BillingResult turns either kind into text.
     */
    static final int RESPONSE_OK = 0;
    static final int RESPONSE_USER_CANCELED = 1;
    static final int RESPONSE_ITEM_ALREADY_OWNED = 7;
    static final int BAD_RESPONSE = -1002;
    static final int VERIFICATION_FAILED = -1003;
    static final int USER_CANCELLED = -1005;
    static final int SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String ITEM_TYPE_SUBS = "subs";
    private static final String TAG = "BillingHelper";

    public interface BillingSetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(BillingResult result, BillingInventory inventory);
    }

    public interface PurchaseFinishedListener2 {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public static class BillingException extends Exception {
        public BillingException(String message) {
            super(message);
        }
    }

    private final Context context;
    private final String publicKey;
    /**
     * Main-thread handler through which set-up and inventory results are posted.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    /**
     * True only after a set-up in which in-app billing was supported; dispose clears it, and every
     * operation but startSetup requires it.
     */
    private boolean setupDone;
    private boolean disposed;
    private boolean subscriptionsSupported;
    /**
     * Name of the operation in progress, or null when idle; it is shown in the BillingException
     * that a competing call gets.
     */
    private String asyncOperation;

    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.publicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    /**
     * Subscriptions are probed only when in-app billing is supported. On any other answer
     * setupDone stays false, so startSetup may be called again, while a second call after success
     * throws.
     */
    public void startSetup(final BillingSetupListener listener) {
        checkNotDisposed();
        if (setupDone) {
            throw new IllegalStateException("Billing is already set up.");
        }
        String packageName = context.getPackageName();
        int response = StoreBillingService.isBillingSupported(packageName, ITEM_TYPE_INAPP);
        final BillingResult result;
        if (response == RESPONSE_OK) {
            subscriptionsSupported = StoreBillingService.isBillingSupported(packageName, ITEM_TYPE_SUBS) == RESPONSE_OK;
            setupDone = true;
            result = new BillingResult(RESPONSE_OK, "Setup successful.");
        } else {
            result = new BillingResult(response, "In-app billing is not supported.");
        }
        logDebug(result.toString());
        // Answered later on the main thread, so the caller can finish its own set-up first.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is skipped if dispose runs before this post is handled.
                if (!disposed) {
                    listener.onSetupFinished(result);
                }
            }
        });
    }

    public boolean subscriptionsSupported() {
        checkNotDisposed();
        return subscriptionsSupported;
    }

    /**
     * Needs a finished set-up and no running operation. A store answer of 1 (user canceled)
     * becomes USER_CANCELLED, -1005; any other code is kept as the result's response. The listener
     * always gets a null purchase.
     */
    public void launchPurchaseFlow(Activity activity, String sku, String itemType,
                                   PurchaseFinishedListener2 listener, String extraData) throws BillingException {
        checkSetupDone("launchPurchaseFlow");
        startAsyncOperation("launchPurchaseFlow");
        BillingResult result;
        // Subscription purchases are refused without asking the store when set-up found
        // subscriptions unsupported.
        if (ITEM_TYPE_SUBS.equals(itemType) && !subscriptionsSupported) {
            result = new BillingResult(SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available.");
        } else {
            int response = StoreBillingService.buy(activity.getPackageName(), sku, itemType, extraData);
            result = response == RESPONSE_USER_CANCELED
                    ? new BillingResult(USER_CANCELLED, "User cancelled.")
                    : new BillingResult(response, "Unable to buy item");
        }
        logDebug("Purchase of " + sku + ": " + result);
        // Released before the listener runs, so the listener may start the next operation, such as
        // an inventory refresh, without getting a BillingException.
        endAsyncOperation();
        listener.onPurchaseFinished(result, null);
    }

    /**
     * The purchase flow is answered in process, so no activity result belongs to it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Refresh with no extra SKUs, so only owned products get their details read.
     */
    public void refreshInventoryAsync(InventoryListener listener) throws BillingException {
        queryInventoryAsync(listener, null);
    }

    /**
     * Reads the owned purchases and the details of the owned products and of moreSkus. A purchase
     * whose signature does not verify is left out and the result reports the failure.
     */
    public void queryInventoryAsync(final InventoryListener listener, List<String> moreSkus) throws BillingException {
        checkSetupDone("queryInventory");
        startAsyncOperation("refresh inventory");
        final BillingInventory inventory = new BillingInventory();
        BillingResult queryResult;
        try {
            // Failed signatures from both item types are summed. For example, one bad in-app
            // purchase and none among subscriptions gives VERIFICATION_FAILED with "1 purchase(s)
            // failed…", and the verified purchases are still in the inventory.
            int unverified = readType(inventory, ITEM_TYPE_INAPP, moreSkus);
            if (subscriptionsSupported) {
                unverified += readType(inventory, ITEM_TYPE_SUBS, null);
            }
            queryResult = unverified > 0
                    ? new BillingResult(VERIFICATION_FAILED, unverified + " purchase(s) failed signature verification.")
                    : new BillingResult(RESPONSE_OK, "Inventory refresh successful.");
        } catch (JSONException e) {
            queryResult = new BillingResult(BAD_RESPONSE, "Error parsing the store's answer.");
        }
        final BillingResult result = queryResult;
        logDebug(result.toString());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The busy flag is held until this post runs, so a second query issued before the
                // result is delivered throws. The flag is cleared even after dispose.
                endAsyncOperation();
                if (!disposed) {
                    listener.onQueryInventoryFinished(result, inventory);
                }
            }
        });
    }

    /** Adds the verified purchases and the product details of one item type; returns how many purchases failed. */
    private int readType(BillingInventory inventory, String itemType, List<String> moreSkus) throws JSONException {
        String packageName = context.getPackageName();
        int unverified = 0;
        List<String> skus = new ArrayList<String>();
        // Each owned entry pairs the purchase JSON at index 0 with its signature at index 1.
        for (String[] owned : StoreBillingService.getPurchases(packageName, itemType)) {
            Purchase purchase = new Purchase(itemType, owned[0], owned[1]);
            if (SignatureVerifier.verify(publicKey, purchase.originalJson, purchase.signature)) {
                inventory.addPurchase(purchase);
            } else {
                logDebug("Signature verification failed for " + purchase.sku);
                unverified++;
            }
            // The SKU is collected even for an unverified purchase, so its product details are
            // still read.
            skus.add(purchase.sku);
        }
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                // Extra SKUs that are already owned are not queried twice.
                if (!skus.contains(sku)) {
                    skus.add(sku);
                }
            }
        }
        for (String sku : skus) {
            String json = StoreBillingService.getSkuDetails(packageName, itemType, sku);
            // A SKU for which the store returns no details is left out of the inventory.
            if (json != null) {
                inventory.addSkuDetails(new SkuDetails(sku, json));
            }
        }
        return unverified;
    }

    public void endAsyncOperation() {
        asyncOperation = null;
    }

    /**
     * Afterwards every method that checks disposal throws, startSetup included, so a disposed
     * helper cannot be set up again; posts already queued skip their listeners.
     */
    public void dispose() {
        disposed = true;
        setupDone = false;
        asyncOperation = null;
    }

    private void startAsyncOperation(String operation) throws BillingException {
        if (asyncOperation != null) {
            throw new BillingException("Can't start " + operation + ": " + asyncOperation + " is in progress.");
        }
        asyncOperation = operation;
    }

    private void checkSetupDone(String operation) {
        checkNotDisposed();
        if (!setupDone) {
            throw new IllegalStateException("Billing is not set up; can't " + operation + ".");
        }
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("The billing helper was disposed.");
        }
    }

    private void logDebug(String message) {
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }
}
