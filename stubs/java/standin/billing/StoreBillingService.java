package standin.billing;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the store's in-app billing service (the service the app's BillingHelper talks to),
 * answering in process. It answers as for a user who has bought nothing: billing is supported, each
 * product has a price, no purchase is owned and a purchase attempt is cancelled. Only a test's own
 * call to grantPurchaseForTest makes it report an owned purchase; it holds no signing key, so such a
 * purchase carries no signature.
 */
public final class StoreBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;

    /** Owned product ids with their item type ("inapp" or "subs"). */
    private static final Map<String, String> owned = new LinkedHashMap<String, String>();

    private StoreBillingService() {
    }

    public static int isBillingSupported(String packageName, String itemType) {
        return RESULT_OK;
    }

    /** The store's details of one product as JSON; every product costs 1.99 USD here. */
    public static String getSkuDetails(String packageName, String itemType, String sku) {
        try {
            return new JSONObject().put("productId", sku).put("type", itemType).put("price", "$1.99")
                    .put("price_amount_micros", 1990000L).put("price_currency_code", "USD")
                    .put("title", sku).put("description", "").toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Owned purchases of one item type, each as {purchase JSON, signature}. */
    public static synchronized List<String[]> getPurchases(String packageName, String itemType) {
        List<String[]> purchases = new ArrayList<String[]>();
        for (Map.Entry<String, String> e : owned.entrySet()) {
            if (e.getValue().equals(itemType)) {
                try {
                    String json = new JSONObject().put("packageName", packageName).put("productId", e.getKey())
                            .put("purchaseState", 0).toString();
                    purchases.add(new String[]{json, ""});
                } catch (JSONException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
        return purchases;
    }

    /** A purchase attempt: an owned product answers "already owned", anything else is cancelled. */
    public static synchronized int buy(String packageName, String sku, String itemType, String developerPayload) {
        return owned.containsKey(sku) ? RESULT_ITEM_ALREADY_OWNED : RESULT_USER_CANCELED;
    }

    /** For tests only: the user now owns the product. */
    public static synchronized void grantPurchaseForTest(String sku) {
        owned.put(sku, "inapp");
    }

    /** For tests only: the user owns nothing again. */
    public static synchronized void resetForTest() {
        owned.clear();
    }
}
