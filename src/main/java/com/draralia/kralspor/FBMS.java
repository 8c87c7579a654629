/*
 * Turns incoming push messages into system notifications that open NotificationActivity on a news
 * item. onMessageReceived forwards only messages with a data payload, and only while the push
 * preference is on. sendNotification merges the notification and data fields, checks the news id,
 * downloads an optional image with getBitmapfromUrl, and posts the notification on a channel it
 * registers on Android O and later.
 */
package com.draralia.kralspor;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class FBMS extends FirebaseMessagingService {

    /**
     * Messages with an empty data map are dropped even if they carry a notification part. The
     * preference defaults to true, so pushes show until the user turns them off.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The Settings push switch ("push_mode") turns the notifications off.
        if (remoteMessage.getData().size() > 0 && getSharedPreferences(getString(R.string.preferences_name), MODE_PRIVATE).getBoolean("push_mode", true)) {
            sendNotification(remoteMessage);
        }
    }

    private void scheduleJob() {
    }

    private void handleNow() {
    }

    private void sendNotification(RemoteMessage message) {

        // Defaults for any field the message lacks: the app name as title, empty text, news id "0"
        // and no image.
        String msgTitle, msgText, newsID="0" , imageUrl="";
        msgTitle = getString(R.string.app_name);
        msgText = "";
        if (message.getNotification() != null ){
            msgTitle = message.getNotification().getTitle();
            msgText = message.getNotification().getBody();
        }

        // Data keys override the notification part: a "title" or "message" entry replaces what was
        // read above, while a missing "id" leaves newsID null for the check below.
        if (message.getData().size() > 0){
            Map<String, String > data = message.getData();
            newsID = data.get("id");
            if (data.get("title") != null) msgTitle = data.get("title");
            if (data.get("message") != null) msgText = data.get("message");
            imageUrl = data.get("image");
            if (imageUrl == null) imageUrl = "";
        }
        // An id that is missing, empty or not a number opens no news.
        if (newsID == null || !newsID.matches("\\d{1,9}")) newsID = "0";

        // An empty URL makes getBitmapfromUrl fail and return null, and the notification then has
        // no large icon.
        Bitmap image = getBitmapfromUrl(imageUrl);
        // The current time truncated to int serves as both request code and notification id, so
        // pushes arriving at different moments get their own notification and pending intent
        // instead of replacing an earlier one.
        int notificationId = (int) System.currentTimeMillis();

        Intent intent = new Intent(this, NotificationActivity.class);
        intent.putExtra("type", "news");
        // The nine-digit limit keeps the value within int range, so Integer.valueOf cannot
        // overflow; a ten-digit id such as 1234567890 has already become 0.
        intent.putExtra("id", Integer.valueOf(newsID));
        intent.putExtra("fromPush", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId /* Request code */, intent,
        PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(image)
                        .setContentTitle(msgTitle)
                        .setContentText(msgText)
                        .setAutoCancel(true)
                        .setSound(sound)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setContentIntent(pendingIntent);
        // The big-picture style is chosen from the URL alone, so it is applied even when the
        // download failed and image is null.
        if(imageUrl.length() > 0) {
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                    .setSummaryText(msgText)
                    .bigPicture(image))
                    .setContentText(msgText);
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with the same id does nothing, so this can
            // run on every message.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "NEWS",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Any failure, such as an empty or malformed URL or a network error, is caught and returns
     * null; the download runs on the calling thread.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }
}
