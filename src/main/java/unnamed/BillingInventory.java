/*
 * Keeps SkuDetails keyed by productId and Purchase keyed by sku in two maps, filled through the
 * package-private add methods and read by key or by item type.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BillingInventory {
    Map<String, SkuDetails> skuDetailsMap = new HashMap<String, SkuDetails>();
    Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    BillingInventory() {
    }

    public final SkuDetails getSkuDetails(String sku) {
        return this.skuDetailsMap.get(sku);
    }

    public final Purchase getPurchase(String sku) {
        return this.purchaseMap.get(sku);
    }

    /**
     * Collects the sku of each stored purchase whose itemType equals the argument, in HashMap
     * iteration order; a null argument yields an empty list.
     */
    final List<String> getPurchaseIds(String itemType) {
        List<String> tokens = new ArrayList<String>();
        for (Purchase purchase : this.purchaseMap.values()) {
            if (purchase.itemType.equals(itemType)) {
                tokens.add(purchase.sku);
            }
        }
        return tokens;
    }

    final void addSkuDetails(SkuDetails details) {
        // The key is the productId parsed from JSON, so details lacking that key all share the key
        // "".
        this.skuDetailsMap.put(details.productId, details);
    }

    final void addPurchase(Purchase purchase) {
        // A purchase whose sku is already present replaces the earlier one.
        this.purchaseMap.put(purchase.sku, purchase);
    }
}
