/*
 * Posts an auto-off notification each time this broadcast arrives, then plays a notification
 * sound. Tapping the notification opens HomePageActivity through a launcher-style intent. That
 * intent carries the broadcast's "oldssid" extra, request code 909 and the "autooff" flag under
 * the ACTION key. On Android O and later a channel with CHANNEL_ID is created first, because the
 * builder there is bound to a channel id.
 */
package com.nornedor.plus.info.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.nornedor.plus.info.R;
import com.nornedor.plus.info.activity.HomePageActivity;
import com.nornedor.plus.info.util.SoundPlayer;

public class AutoOffReceiver extends BroadcastReceiver {
    public static final String ACTION = "AUTO_OFF_NOTIFICATION";

    public static final String CHANNEL_ID = "startouch_notification";

    /**
     * Distinct request codes keep the two PendingIntents below apart; with the same code and the
     * same intent, FLAG_UPDATE_CURRENT would hand back one shared PendingIntent.
     */
    public static final int NOTIFIY_REQUEST_CODE_TURNOFF = 1;
    public static final int NOTIFIY_REQUEST_CODE_IGNORE = 0;

    @Override
    public void onReceive(Context context, Intent intent) {

        PendingIntent turnoffPi = PendingIntent.getActivity(context, NOTIFIY_REQUEST_CODE_TURNOFF, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent ignorePi = PendingIntent.getActivity(context, NOTIFIY_REQUEST_CODE_IGNORE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        // Creating a channel whose id already exists does not add a second channel, so this can
        // run on every broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel androidChannel = new NotificationChannel(CHANNEL_ID, "Name", NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(androidChannel);
            builder = new NotificationCompat.Builder(context, androidChannel.getId());
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        Intent startIntent = new Intent(context, HomePageActivity.class);
        startIntent.setAction("android.intent.action.MAIN");
        startIntent.addCategory("android.intent.category.LAUNCHER");
        //关键的一步，设置启动模式
        startIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The old SSID is passed through unchanged; it is null when the broadcast carried none.
        startIntent.putExtra("oldssid", intent.getStringExtra("oldssid"));
        startIntent.putExtra("requestCode", 909);
        // A broadcast without an "autooff" extra reads as false here.
        startIntent.putExtra(ACTION, intent.getBooleanExtra("autooff", false));

        // With the fixed code 909 and FLAG_UPDATE_CURRENT, each new broadcast overwrites the
        // extras of the pending intent held by an earlier notification.
        PendingIntent mainPi = PendingIntent.getActivity(context, 909, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = builder
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.auto_off_notification_title))
                .setTicker(context.getString(R.string.notification_poweroff_desc))
                .setContentText(context.getString(R.string.auto_off_notification_message))
                .setContentInfo("Info")
                .setContentIntent(mainPi)
                .setAutoCancel(true)
                .build();
        // The fixed id 1 replaces any earlier auto-off notification instead of stacking another
        // one.
        manager.notify(1, notification);
        SoundPlayer.play(context, R.raw.autooff_notify_ring);
    }
}
