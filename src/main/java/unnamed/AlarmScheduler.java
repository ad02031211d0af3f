package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.core.reminder.broadcastreceiver.AlarmReceiver;

import java.util.Calendar;

/**
 * Arms the reminder alarm: at the given time AlarmReceiver gets an intent whose "code" extra says
 * which reminder it is. Arming the same code again replaces the earlier alarm.
 */
public class AlarmScheduler {
    private final Context context;

    public AlarmScheduler(Context context) {
        // The application context avoids holding on to an activity.
        this.context = context.getApplicationContext();
    }

    public void scheduleNotification(Calendar time, int code) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("code", code);
        // Using code as the request code gives each reminder its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // When no alarm service is available, nothing is armed.
            alarmManager.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pendingIntent);
        }
    }
}
