/*
 * Each start command sets two repeating RTC_WAKEUP broadcasts: UserAlarmManager every 15 minutes
 * and AlaramManagerReceiver every minute. Each first fires one interval from now. onDestroy
 * cancels both through the same PendingIntent lookup.
 */
package in.welratec.ptrack.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import in.welratec.ptrack.reciver.AlaramManagerReceiver;
import in.welratec.ptrack.reciver.UserAlarmManager;

/**
 * Schedules the server's device check (UserAlarmManager) and the LocationService watchdog
 * (AlaramManagerReceiver) while it runs.
 */
public class UserService extends Service {
    /**
     * 15 × 60 × 1000 = 900000 ms, which fits in int arithmetic before widening to long.
     */
    private static final long USER_CHECK_INTERVAL = 15 * 60 * 1000;
    private static final long WATCHDOG_INTERVAL = 60 * 1000;
    private AlarmManager alarmManager;

    @Override
    public void onCreate() {
        super.onCreate();
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * The same PendingIntent each time, so scheduling again replaces the alarm.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        schedule(UserAlarmManager.class, USER_CHECK_INTERVAL);
        schedule(AlaramManagerReceiver.class, WATCHDOG_INTERVAL);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        alarmManager.cancel(alarm(UserAlarmManager.class));
        alarmManager.cancel(alarm(AlaramManagerReceiver.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Request code 0 and an explicit Intent for the receiver class identify the PendingIntent, so
     * the one built for cancel matches the one that was scheduled.
     */
    private PendingIntent alarm(Class<?> receiver) {
        return PendingIntent.getBroadcast(this, 0, new Intent(this, receiver), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void schedule(Class<?> receiver, long interval) {
        // Each start moves the first trigger one interval into the future, so frequent restarts
        // keep postponing the alarms. Since API 19, repeating alarms may be batched and fire late.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, alarm(receiver));
    }
}
