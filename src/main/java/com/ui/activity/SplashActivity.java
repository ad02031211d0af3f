package com.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import unnamed.AlarmScheduler;
import unnamed.DateUtils;
import unnamed.SessionManager;

/**
 * The launcher, and the screen the reminder notification opens: goes straight to the home screen.
 * On the first start it records the first-use day and arms the daily reminder alarm (code 333),
 * which AlarmReceiver then re-arms each day.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager session = SessionManager.getInstance();
        if (session.getAppFirstTimeDay().isEmpty()) {
            session.setAppFirstTimeDay(DateUtils.getCurrentDate());
            armReminder(session.getReminderTime());
        }
        startActivity(new Intent(this, NEWBusinessCardMainActivity.class));
        finish();
    }

    /**
     * Tomorrow at the reminder time ("h:mm a"), as AlarmReceiver arms the following ones.
     */
    private void armReminder(String reminderTime) {
        try {
            Calendar time = Calendar.getInstance();
            time.setTime(new SimpleDateFormat("h:mm a", Locale.getDefault()).parse(reminderTime));
            Calendar next = Calendar.getInstance();
            next.add(Calendar.DATE, 1);
            next.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
            next.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
            next.set(Calendar.SECOND, 0);
            new AlarmScheduler(this).scheduleNotification(next, 333);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
