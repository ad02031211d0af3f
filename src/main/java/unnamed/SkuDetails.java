/*
 * Parses a product-detail JSON string into final fields at construction; the first argument is
 * stored as sku without parsing, and toString returns the raw JSON.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails {
    public final String sku;
    private final String json;
    final String productId;
    private final String type;
    public final String price;
    private final String title;
    private final String description;
    public final String priceCurrencyCode;
    private final long priceAmountMicros;

    public SkuDetails(String jsonSkuDetails, String json) throws JSONException {
        this.sku = jsonSkuDetails;
        this.json = json;
        // Malformed JSON throws JSONException here; missing keys do not, since optString yields ""
        // and optLong yields 0.
        JSONObject o = new JSONObject(this.json);
        this.productId = o.optString("productId");
        this.type = o.optString("type");
        this.price = o.optString("price");
        this.priceAmountMicros = o.optLong("price_amount_micros");
        this.priceCurrencyCode = o.optString("price_currency_code");
        this.title = o.optString("title");
        this.description = o.optString("description");
    }

    @Override
    public final String toString() {
        // Prints the raw JSON rather than the parsed fields.
        return "SkuDetails:" + this.json;
    }
}
