/*
 * Holds one eagerly created NotificationHelper whose config stays null until setup stores a
 * Builder; callers read the Builder's fields directly.
 */
package unnamed;

import android.content.Context;

/**
 * Notification settings, configured once by BusinessCardApplication through a Builder.
 */
public class NotificationHelper {
    private static final NotificationHelper instance = new NotificationHelper();

    public boolean alarmActive;
    public Builder config;

    public static NotificationHelper getInstance() {
        return instance;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static void setup(Builder builder) {
        instance.config = builder;
    }

    public static class Builder {
        public final Context context;
        public int notificationType;
        public boolean showNotification;

        Builder(Context context) {
            // Keeping the application context lets the Builder live in a static field without
            // holding on to an activity.
            this.context = context.getApplicationContext();
        }
    }

    public static final class NotificationType {
        /**
         * Value for Builder.notificationType.
         */
        public static final int Notification = 1;
    }
}
