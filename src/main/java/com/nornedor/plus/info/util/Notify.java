/*
 * Posts status bar notifications and toasts, using the application instance as context so callers
 * need none of their own.
 */
package com.nornedor.plus.info.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.nornedor.plus.info.R;
import com.nornedor.plus.info.StarTouchApplication;

public class Notify {

    /**
     * Starts at 0 and grows by one per notification, so each gets its own id and none replaces
     * another. It restarts at 0 with the process.
     */
    private static int nextNotificationId;

    /**
     * Resolves the sender label from a string resource id, then posts through the text overload.
     */
    public static void showNotification(String message, Intent intent, int senderSID) {
        showNotification(message, intent, StarTouchApplication.instance().getString(senderSID));
    }

    public static void showNotification(String message, Intent intent, String senderSID) {
        Context c = StarTouchApplication.instance();
        NotificationManager n = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

        long timeMiliSec = System.currentTimeMillis();
        String tickerText = senderSID + " " + message;
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent for an intent
        // equal to an earlier one and replaces its extras. Older notifications then open with the
        // newest extras.
        PendingIntent contentIntent = PendingIntent.getActivity(c, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(c);
        // Tapping the notification also dismisses it.
        builder.setAutoCancel(true);
        builder.setContentTitle(senderSID);
        builder.setContentIntent(contentIntent);
        builder.setContentText(message);
        builder.setTicker(tickerText);
        builder.setWhen(timeMiliSec);
        builder.setSmallIcon(R.drawable.ic_launcher);
        Notification notification = builder.build();
        n.notify(nextNotificationId, notification);
        nextNotificationId++;
    }


    /**
     * length goes to Toast.makeText unchanged, so it takes Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public static void toast(CharSequence message, int length) {

        Context c = StarTouchApplication.instance();
        Toast toast = Toast.makeText(c, message, length);
        toast.show();
    }
}
