/*
 * Checks the daily reminder alarm as the launcher and the alarm's own receiver keep it armed.
 * Starting SplashActivity stores today as the first-use day and schedules one alarm for
 * AlarmReceiver. Each test then moves the first-use day back, fires that alarm, and reads the
 * notification manager to see whether a reminder was posted. Every firing must leave exactly one
 * new alarm behind, whether or not a reminder was shown.
 */
package com.core.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.core.reminder.broadcastreceiver.AlarmReceiver;
import com.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import unnamed.DateUtils;
import unnamed.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * Looked up from the application Robolectric builds for this test, so the alarm and
     * notification shadows start empty in each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * The launcher records the first-use day and arms the alarm; three days later that alarm posts
     * the reminder, whose tap opens the launcher, and arms the next one.
     */
    @Test
    public void alarmThreeDaysAfterFirstUsePostsReminderThatOpensLauncher() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The first-use day that setup stored must format the same as today through
        // DateUtils.formatDate.
        assertEquals(DateUtils.formatDate(DateUtils.getCurrentDate()), DateUtils.formatDate(SessionManager.getInstance().getAppFirstTimeDay()));
        assertArmedTomorrowAtTen();

        // Three days back is enough for a reminder; the next test shows that two days back gives
        // none.
        SessionManager.getInstance().setAppFirstTimeDay(daysAgo(3));
        fireAlarm();
        // The reminder is looked up by the notification id 3730; if none was posted under it, the
        // text check fails.
        Notification notification = shadowOf(notifications).getNotification(3730);
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("It has been a few days"));
        notification.contentIntent.send();
        // Sending the PendingIntent only queues the start; idling the main looper lets it be
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), opened.getComponent());
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        // The fired alarm was taken off the schedule, so the single alarm counted here was armed
        // by the receiver.
        assertArmedTomorrowAtTen();
    }

    @Test
    public void noReminderBeforeThreeDaysOrWhenTurnedOffButNextAlarmIsArmed() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        SessionManager.getInstance().setAppFirstTimeDay(daysAgo(2));
        fireAlarm();
        // Zero means no notification of any id was posted, not just none under the reminder's id.
        assertEquals(0, shadowOf(notifications).size());
        assertArmedTomorrowAtTen();

        SessionManager.getInstance().setAppFirstTimeDay(daysAgo(5));
        // The setting is written with commit, which saves synchronously, so the receiver already
        // reads it as off when the alarm fires.
        SessionManager.getInstance().editor.putBoolean("is_reminder_enabled", false).commit();
        fireAlarm();
        assertEquals(0, shadowOf(notifications).size());
        assertArmedTomorrowAtTen();
    }

    private static String daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -days);
        // Formatted in Locale.US so the string has the same digits and names whatever the
        // machine's default locale is.
        return new SimpleDateFormat(DateUtils.DATE_TIME_FORMAT, Locale.US).format(day.getTime());
    }

    /** The armed alarm goes off: it leaves the schedule and its broadcast is delivered. */
    private void fireAlarm() throws Exception {
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One alarm, for AlarmReceiver's reminder 333, tomorrow at the default reminder time 10:00 AM. */
    private void assertArmedTomorrowAtTen() {
        // Exactly one means an earlier alarm was not left behind beside the new one.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals(333, intent.getIntExtra("code", 0));
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DATE, 1);
        expected.set(Calendar.HOUR_OF_DAY, 10);
        expected.set(Calendar.MINUTE, 0);
        expected.set(Calendar.SECOND, 0);
        // Milliseconds are never cleared on the expected time, so a difference under one second
        // allows for them and for the time between arming and checking.
        assertTrue(Math.abs(expected.getTimeInMillis() - alarm.triggerAtTime) < 1000);
    }
}
