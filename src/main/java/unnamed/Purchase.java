package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: the store's JSON, its signature over that JSON, and the
 * product id read from it.
 */
public final class Purchase {
    final String itemType;
    final String sku;
    /**
     * Kept as received, because the signature is checked over exactly this text.
     */
    final String originalJson;
    final String signature;

    Purchase(String itemType, String originalJson, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = originalJson;
        this.signature = signature;
        // Throws JSONException when the text is not an object or has no productId.
        this.sku = new JSONObject(originalJson).getString("productId");
    }

    @Override
    public String toString() {
        return "Purchase(" + itemType + "):" + originalJson;
    }
}
