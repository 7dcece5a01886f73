/*
 * Schedules a one-shot broadcast to ChangeBgReceiver for the next 06:00:02 or 18:00:02 local time
 * each time the service is started. Stopping the service cancels it. The same receiver intent with
 * request code 0 is used in both places, so the PendingIntent built in onDestroy matches the
 * scheduled one. Starting again while an alarm is pending replaces it, because AlarmManager
 * cancels an earlier alarm for the same PendingIntent.
 */
package com.nornedor.plus.info.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.nornedor.plus.info.receiver.ChangeBgReceiver;
import com.nornedor.plus.info.util.LogUtils;

import java.util.Calendar;

/**
 * 后台更换背景图片services ， 在6:00、18:00时闹钟唤醒，判断当前时间，更改背景图片实现。
 *
 */

public class ChangeBackgroundService extends Service {
    public final static String ACTION = "com.nornedor.startouch.app.action.CHANGE_BACKGROUND";

    public static void start(Context cx) {
        Intent intent = new Intent(cx, ChangeBackgroundService.class);
        cx.startService(intent);
    }

    public static void stop(Context cx) {
        Intent intent = new Intent(cx, ChangeBackgroundService.class);
        cx.stopService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtils.i("stop change background image service");
        // Must match the intent used when scheduling the alarm
        Intent mIntent = new Intent(this, ChangeBgReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, mIntent, 0);
        AlarmManager am = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        am.cancel(pi);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.i("start change background image service");

        AlarmManager am;
        Calendar c;
        PendingIntent sender;
        Intent mIntent = new Intent(this, ChangeBgReceiver.class);


        // Get the AlarmManager service
        sender = PendingIntent.getBroadcast(this, 0, mIntent, 0);
        am = (AlarmManager) getSystemService(ALARM_SERVICE);

        c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 6);//设置在几点提醒  设置的为6点
        c.set(Calendar.MINUTE, 0);//设置在多少分提醒  设置的为00分
        c.set(Calendar.SECOND, 2);
        // Calendar.getInstance keeps the current date and milliseconds, so only the hour, minute
        // and second move. At 14:30 the 06:00:02 target is already past, so d is negative.
        long d = c.getTimeInMillis() - System.currentTimeMillis();
        if (d <= 0) {
            // At 14:30 this gives 18:00:02 today, about 3.5 hours ahead.
            c.set(Calendar.HOUR_OF_DAY, 18);
            d = c.getTimeInMillis() - System.currentTimeMillis();
        }
        if (d <= 0) {
            // After 18:00:02 both targets today are past. At 20:00 this gives 06:00:02 tomorrow,
            // about 10 hours ahead, and month ends roll over.
            c.add(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.HOUR_OF_DAY, 6);
            d = c.getTimeInMillis() - System.currentTimeMillis();
        }
        // Schedule the alarm!
        am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + d, sender);

        // The system may recreate the service after killing it, but this compatibility mode does
        // not guarantee another onStartCommand call.
        return START_STICKY_COMPATIBILITY;
    }
}
