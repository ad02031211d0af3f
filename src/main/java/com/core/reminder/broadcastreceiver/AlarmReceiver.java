/*
 * Handles reminder alarm broadcasts. For the alarm tagged with code 333, and only while reminders
 * are enabled, it compares the stored first-use day with today. If three or more days lie between
 * them, it posts a high-priority notification that opens SplashActivity. Whatever the code, on
 * KitKat and later it then re-arms the same request code for the next day at the user's saved
 * reminder time, so each delivery schedules the next one. SessionManager supplies the enabled
 * flag, the first-use day and the reminder time, and DateUtils normalises both dates to
 * "MM.dd.yyyy" before counting days.
 */
package com.core.reminder.broadcastreceiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.nra.postermaker.R;
import com.ui.activity.SplashActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.DateUtils;
import unnamed.AlarmScheduler;
import unnamed.SessionManager;

public class AlarmReceiver extends BroadcastReceiver {

    private Context context;
    /**
     * Decoded from the launcher icon on every broadcast and used as the notification's large icon.
     */
    private Bitmap largeIcon;

    @Override
    public void onReceive(Context context, Intent intent) {

        largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        this.context = context;

        // A missing "code" extra reads as 0 from getInt. That skips the reminder check, but 0 is
        // still the code passed on when rescheduling.
        int requestIdentifier = intent.getExtras().getInt("code");

        // 333 identifies the "not used for a few days" reminder
        if (requestIdentifier == 333) {
            new StringBuilder("onReceive Called : 3_DAY :-").append(intent.getExtras().getInt("code"));

            if (SessionManager.getInstance().isReminderEnabled()) {

                boolean isNeeded = false;

                String appFirstTimeDay = SessionManager.getInstance().getAppFirstTimeDay();
                String currentDate = DateUtils.getCurrentDate();

                // With no stored first-use day there is nothing to count from, so no notification
                // is shown.
                if (appFirstTimeDay == null || appFirstTimeDay.equals("")) {
                    isNeeded = false;
                } else {
                    // Both dates go through the same formatting before parsing, so the day count
                    // compares like with like. A failed parse leaves a null date, and the null
                    // check below then suppresses the notification.
                    String oldDay = DateUtils.formatDate(appFirstTimeDay);
                    String newDay = DateUtils.formatDate(currentDate);
                    Date from = DateUtils.parseDate(oldDay, "MM.dd.yyyy");
                    Date to = DateUtils.parseDate(newDay, "MM.dd.yyyy");
                    new StringBuilder("from : ").append(from).append(" to : ").append(to);
                    if (from == null || to == null) {
                        isNeeded = false;
                    } else {
                        long days = DateUtils.getDaysBetween(from, to);
                        // Example: a count of 2 keeps isNeeded false, while a count of 3 or more
                        // shows the reminder.
                        if (days >= 3) {
                            isNeeded = true;
                            new StringBuilder("Show ").append(days).append(" Day Notification");
                        } else {
                            isNeeded = false;
                        }
                    }
                }

                if (isNeeded) {
                    String message = String.format("It has been a few days since you have used the %1$s app.", context.getString(R.string.app_name));
                    String title = context.getString(R.string.app_name);
                    Intent intent2 = new Intent(context, SplashActivity.class);
                    // NEW_TASK is needed to start an activity from a receiver's context, and
                    // CLEAR_TASK makes the splash screen the root of a fresh task.
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    // The current time in milliseconds, narrowed to int, gives each notification's
                    // PendingIntent its own request code rather than reusing an earlier one.
                    int requestCode = (int) Calendar.getInstance().getTimeInMillis();

                    // FLAG_ONE_SHOT lets the tap fire this intent only once.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent2, PendingIntent.FLAG_ONE_SHOT);
                    NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
                    bigStyle.bigText(message);
                    bigStyle.setBigContentTitle(context.getString(R.string.app_name));
                    bigStyle.setSummaryText(title);

                    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // From Android 8 a notification without a channel is not shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Creating a channel whose id already exists keeps that channel's
                        // importance unchanged, so repeating this call on each broadcast does not
                        // reset the user's channel settings.
                        mNotificationManager.createNotificationChannel(new NotificationChannel("reminder",
                                context.getString(R.string.reminder_channel_name), NotificationManager.IMPORTANCE_HIGH));
                    }
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "reminder")
                            .setSmallIcon(R.drawable.ic_notification)
                            .setContentTitle(context.getString(R.string.app_name))
                            .setContentText(message)
                            .setStyle(bigStyle)
                            .setLargeIcon(largeIcon)
                            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                            .setVibrate(new long[]{1000, 1000})
                            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent);
                    // Because the id 3730 is fixed, each new reminder replaces the previous one
                    // instead of stacking.
                    mNotificationManager.notify(3730, mBuilder.build());
                }
            }
        }

        //reschedule next notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AlarmScheduler alarmScheduler = new AlarmScheduler(context);
            DateFormat sdf = new SimpleDateFormat("h:mm a", Locale.getDefault());
            Calendar nextNotificationTime = Calendar.getInstance();
            try {
                // The reminder time is stored as text in "h:mm a" form. For example, "9:30 PM"
                // parses to HOUR_OF_DAY 21 and MINUTE 30, so the next alarm lands at 21:30:00.
                Date date = sdf.parse(SessionManager.getInstance().getReminderTime());
                new StringBuilder("scheduleNextNotification -> date: ").append(date.toString());
                Calendar calendarDate = Calendar.getInstance();
                calendarDate.setTime(date);
                // The next alarm is always set on the following calendar day, at the stored hour
                // and minute.
                nextNotificationTime.add(Calendar.DATE, 1);
                nextNotificationTime.set(Calendar.HOUR_OF_DAY, calendarDate.get(Calendar.HOUR_OF_DAY));
                nextNotificationTime.set(Calendar.MINUTE, calendarDate.get(Calendar.MINUTE));
                nextNotificationTime.set(Calendar.SECOND, 0);
                alarmScheduler.scheduleNotification(nextNotificationTime, requestIdentifier);
            } catch (ParseException e) {
                // An unparsable reminder time leaves no new alarm scheduled, which ends the daily
                // chain.
                e.printStackTrace();
            }
        }
    }
}
