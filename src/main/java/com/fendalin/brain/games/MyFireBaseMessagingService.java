/*
 * Turns incoming Firebase Cloud Messaging messages into a system notification. onMessageReceived
 * takes the title and body from the message's notification part, if there is one, and a "URL"
 * entry from its data part, then passes them to sendNotificationWithUrl. That method makes a tap
 * on the notification open the URL in a viewer when the URL passes both validity checks, and open
 * MainMenuActivity otherwise. It also makes sure the notification channel exists before posting.
 */
package com.fendalin.brain.games;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.Patterns;
import android.webkit.URLUtil;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFireBaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFireBaseMessagingService";

    /**
     * Posts a notification without a title, because a null title skips setContentTitle.
     */
    private void sendNotification(String message, String url) {
        sendNotificationWithUrl(null, message, url);
    }

    private void sendNotificationWithUrl(String title, String message, String url) {

        Intent intent;
        // Both URLUtil.isValidUrl and Patterns.WEB_URL must accept the address; a null, malformed
        // or non-web string falls back to opening the main menu.
        if(url != null && URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches()){
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        else {
            intent = new Intent(this, MainMenuActivity.class);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE stops whoever fires the PendingIntent from altering the wrapped intent,
        // and newer Android versions require a mutability flag to be given.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_IMMUTABLE);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setColor(getResources().getColor(R.color.crimson));

        // A blank or whitespace-only title counts as absent, leaving only the body text.
        if(title != null && !title.trim().isEmpty())
            notificationBuilder.setContentTitle(title);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.default_notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(getString(R.string.default_notification_channel_description));
            // Creating a channel that already exists does not reset the user's changes to it, so
            // calling this on every message is harmless.
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed ID 0 means each new message replaces the previous notification instead of
        // stacking with it.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String title = null;
        String message = null;

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            title = remoteMessage.getNotification().getTitle();
            message = remoteMessage.getNotification().getBody();
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            if(remoteMessage.getData().containsKey("URL")){
                sendNotificationWithUrl(title, message, remoteMessage.getData().get("URL"));
            }
            else{
                sendNotificationWithUrl(title, message, null);
            }
        } else if (remoteMessage.getNotification() != null) {
            sendNotificationWithUrl(title, message, null);
        }
    }
}
