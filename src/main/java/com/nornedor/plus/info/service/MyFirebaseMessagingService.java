/*
 * Turns each Firebase data message into an AlertDto, plays the default notification sound and
 * posts a notification whose tap opens SplashActivity with the alert as JSON. On Android O and
 * later, the admin channel is created before each post. Each new registration token is written to
 * the FIREBASE_TOKEN preferences under firebase_token, replacing the previous one.
 */
package com.nornedor.plus.info.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.nornedor.plus.info.R;
import com.nornedor.plus.info.activity.SplashActivity;
import com.nornedor.plus.info.dto.AlertDto;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String ADMIN_CHANNEL_ID = "admin_channel";
    /**
     * This is set in createNotification before setupChannels runs, which is what lets the null
     * check there pass.
     */
    private NotificationManager notificationManager;

    private void createNotification(AlertDto alertDto, PendingIntent intent) {
        // The id is random in 0..59999, so messages usually get separate notifications. Two with
        // the same id replace each other.
        int notificationId = new Random().nextInt(60000);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(this, defaultSoundUri);
        // On Android O and later, sound comes from the channel, and an IMPORTANCE_LOW channel
        // makes none. The sound heard then comes from this direct playback, and setSound below
        // only takes effect before O.
        ringtone.play();
        notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupChannels();
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, ADMIN_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notify_icon)
                .setContentTitle(alertDto.getNameOrHeader())
                .setContentText(alertDto.getContentOrBody())
                .setAutoCancel(true)
                .setContentIntent(intent)
                .setSound(defaultSoundUri);

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void setupChannels() {
        // Creating a channel whose id already exists does not reset the user's settings. Only the
        // name and description are updated.
        CharSequence adminChannelName = getString(R.string.notifications_admin_channel_name);
        String adminChannelDescription = getString(R.string.notifications_admin_channel_description);

        NotificationChannel adminChannel;
        adminChannel = new NotificationChannel(ADMIN_CHANNEL_ID, adminChannelName, NotificationManager.IMPORTANCE_LOW);
        adminChannel.setDescription(adminChannelDescription);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.RED);
        adminChannel.enableVibration(true);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(adminChannel);
        }
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // Keys missing from the data payload give null fields. alertType is always "OPEN" for
        // messages arriving here.
        AlertDto alertDto =
                AlertDto.builder()
                        .createdDate(remoteMessage.getData().get("createdDate"))
                        .nameOrHeader(remoteMessage.getData().get("nameOrHeader"))
                        .color(remoteMessage.getData().get("color"))
                        .contentOrBody(remoteMessage.getData().get("contentOrBody"))
                        .errorNumber(remoteMessage.getData().get("errorNumber"))
                        .mac(remoteMessage.getData().get("mac"))
                        .ppm(remoteMessage.getData().get("ppm"))
                        .alertType("OPEN")
                        .build();
        Log.i("firabase.notify", "remoteMessage.getData().get(title): " + remoteMessage.getData().toString());

        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("alert", new Gson().toJson(alertDto));
        // If SplashActivity is already on the task, activities above it are cleared, and when it
        // is on top it is reused rather than recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Every notification uses request code 0 with FLAG_UPDATE_CURRENT, so they share one
        // PendingIntent. The newest alert extra replaces earlier ones, including in notifications
        // already shown.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        createNotification(alertDto, pendingIntent);
    }


    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        Log.i("firabase.token", "s: " + s);
        SharedPreferences sharedPref = getSharedPreferences("FIREBASE_TOKEN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putString("firebase_token", s);
        // apply writes the token asynchronously, so a reader in the same process sees it at once,
        // while the disk write finishes later.
        editor.apply();
    }


}
