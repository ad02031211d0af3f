package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for the store's "purchases updated" broadcast; tells its listener to read the
 * purchases again.
 */
public class BillingReceiver extends BroadcastReceiver {

    public interface BillingReceiverListener {
        void receivedBroadcast();
    }

    private final BillingReceiverListener listener;

    /**
     * The listener may be null.
     */
    public BillingReceiver(BillingReceiverListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener the broadcast is received and ignored.
        if (listener != null) {
            listener.receivedBroadcast();
        }
    }
}
