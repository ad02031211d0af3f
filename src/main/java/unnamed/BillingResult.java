package unnamed;

/**
 * Outcome of a billing step: the store's response code (0 is success; negative codes come from
 * BillingHelper itself) and a message that ends with the code and its description, e.g.
 * "Unable to buy item (response: 7:Item Already Owned)".
 */
public final class BillingResult {
    public final int response;
    public final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        String description = describe(response);
        // A null or blank message leaves only the description: code 3 with "" gives "3:Billing
        // Unavailable", while code 0 with "Setup successful." gives "Setup successful. (response:
        // 0:OK)".
        this.message = message == null || message.trim().length() == 0
                ? description : message + " (response: " + description + ")";
    }

    public boolean isSuccess() {
        // Only 0 counts as success; a cancel (1 or -1005) is a failure.
        return response == BillingHelper.RESPONSE_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message;
    }

    private static String describe(int code) {
        switch (code) {
            case BillingHelper.RESPONSE_OK: return "0:OK";
            case BillingHelper.RESPONSE_USER_CANCELED: return "1:User Canceled";
            case 3: return "3:Billing Unavailable";
            case BillingHelper.RESPONSE_ITEM_ALREADY_OWNED: return "7:Item Already Owned";
            case BillingHelper.BAD_RESPONSE: return "-1002:Bad response received";
            case BillingHelper.VERIFICATION_FAILED: return "-1003:Purchase signature verification failed";
            case BillingHelper.USER_CANCELLED: return "-1005:User cancelled";
            case BillingHelper.SUBSCRIPTIONS_NOT_AVAILABLE: return "-1009:Subscriptions not available";
            // An unlisted code still shows its number, e.g. 5 gives "5:Unknown".
            default: return code + ":Unknown";
        }
    }
}
