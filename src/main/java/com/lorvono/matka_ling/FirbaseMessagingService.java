/*
 * Receives Firebase Cloud Messaging data and turns messages tagged "Notification" into a system
 * notification that opens the login screen when tapped. When an intent carries extras,
 * handleIntent copies them into a RemoteMessage and passes it to onMessageReceived, which filters
 * on NotificationType and hands matching messages to HandleMessageNotification. That method builds
 * the notification on the "channel_id" channel. It posts only when the message's id targets
 * everyone, the stored user's role, or the stored user's own id. The stored user is the JSON saved
 * under "User" in the "Userpref" preferences.
 */
package com.lorvono.matka_ling;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.lorvono.matka_ling.Model.UserModel;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class FirbaseMessagingService extends FirebaseMessagingService {


    public FirbaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Only the data payload is read; a missing NotificationType or any other value produces
        // nothing.
        String NotificationType =remoteMessage.getData().get("NotificationType");
        Log.e("mytag", "onMessageReceived");
        if (NotificationType != null) {
            if (NotificationType.equals("Notification")) {
                Log.e("mytag", "Notification");
                HandleMessageNotification(remoteMessage);
            }
        }

    }

    Bitmap largeIcon;

    private void HandleMessageNotification(RemoteMessage remoteMessage) {

        Intent intent;

        String title = remoteMessage.getData().get("title");
        largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);

        String msg = remoteMessage.getData().get("msg");
        String id = remoteMessage.getData().get("id");

        Gson gson = new Gson();

        intent = new Intent(getApplicationContext(), LoginActivity.class);
        // NEW_TASK with CLEAR_TASK makes a tap discard the app's existing task and start fresh at
        // LoginActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent;
        // From API 31 a PendingIntent must declare its mutability, so IMMUTABLE is added there;
        // the fixed request code 0 means every notification shares one PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            Log.e("mytag", "SDK_INT");
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Uri ring_uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // On API 26 and later the channel must exist before anything can be posted on it.
        notificationchannel();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Random random = new Random();
        // A random id from 0 to 2999 lets several notifications stand side by side instead of
        // replacing one another.
        int notificationId = random.nextInt(3000);

        notificationBuilder = new NotificationCompat.Builder(this, "channel_id")
                .setSmallIcon(R.drawable.app_logo)
                .setLargeIcon(largeIcon)
                .setContentTitle(Html.fromHtml(title))
                .setContentText(Html.fromHtml(msg))
                .setSound(ring_uri)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(msg)))
                .setAutoCancel(true);

         notificationDialog();

        // "ALL" posts on every device; any other id is checked against the stored user below.
        if (id.equals("ALL")) {
            notificationManager.notify(notificationId, notificationBuilder.build());
        } else {
            // With no stored user the string is empty, Gson yields null, and only the "ALL" case
            // can post.
            UserModel usermodel = gson.fromJson(getSharedPreferences("Userpref", MODE_PRIVATE).getString("User", ""), UserModel.class);
            // "Admin" reaches admins only, while "Agent" reaches both agents and admins, so an
            // admin device receives both role broadcasts.
            if (id.equals("Admin") && usermodel != null) {
                if (usermodel.getUser_type().equals(Utils.Admin)) {
                    notificationManager.notify(notificationId, notificationBuilder.build());
                    return;
                }
            } else if (id.equals("Agent") && usermodel != null) {

                if (usermodel.getUser_type().equals(Utils.Admin)) {
                    notificationManager.notify(notificationId, notificationBuilder.build());
                    return;
                } else if (usermodel.getUser_type().equals(Utils.Agent)) {
                    notificationManager.notify(notificationId, notificationBuilder.build());
                    return;
                }
            }
            // An id that no role rule matched is treated as a user id; an "Admin" message on an
            // agent device falls through to here and posts only if that agent's id equals "Admin".
            if (usermodel != null) {
                if (usermodel.getUserid().equals(id)) {
                    notificationManager.notify(notificationId, notificationBuilder.build());
                    return;
                }
            }
        }

    }

    /**
     * Scans the running processes for one with this app's uid at foreground importance; returns
     * false when none matches.
     */
    public static boolean isAppForground(Context mContext) {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();

        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = iterator.next();

            if (info.uid == mContext.getApplicationInfo().uid && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;

    private int count = 0;
    private void notificationDialog() {
        isAppForground(getApplicationContext());
    }

    /**
     * On API 26 and later registers "channel_id" at default importance, with green lights and
     * vibration; on older versions channels do not exist and nothing happens.
     */
    public void notificationchannel() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel_id", "personal notificatiobn", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("for All personal notificatiobn");
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.enableVibration(true);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }


        }
    }

    @Override
    public void onNewToken(String token) {
        // The refreshed token is only logged here, not stored or sent.
        Log.d("TAG", "Refreshed token: " + token);
    }

    // Turns the intent extras into a RemoteMessage and handles it directly
    @Override
    public void handleIntent(Intent intent) {
        try
        {
            // Without extras there is nothing to rebuild, so the base class handles the intent as
            // usual.
            if (intent != null && intent.getExtras() != null)
            {
                final Bundle extras = intent.getExtras();
                final RemoteMessage.Builder builder = new RemoteMessage.Builder("MessagingService");
                for (final String key : extras.keySet())
                {
                    // Every extra is flattened to text, so all keys in the bundle, not just the
                    // sender's fields, end up in the data map.
                    final String data = extras.get(key).toString();
                    builder.addData(key, data);
                }
                onMessageReceived(builder.build());
            }
            else
            {
                super.handleIntent(intent);
            }
        }
        catch (final Exception e)
        {
            // Any exception while rebuilding or handling hands the original intent back to the
            // base class.
            super.handleIntent(intent);
        }
    }
}
