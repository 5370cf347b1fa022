/*
 * Handles Firebase Cloud Messaging events. On a new registration token it clears the sent flag in
 * AppSharedPreferences, fetches the Firebase installation ID and hands both to DeviceDataHandler.
 * Incoming data messages are read from their key/value map with defaults filled in. They are shown
 * only when the libGDX app is absent or its current screen is the login or home screen. One of
 * three builders is chosen by which image URLs are present. All three share a high-importance
 * channel, a launch intent carrying screenName and matchId (or a store page for RATE_US), a
 * time-based id, and a night-hours rule that drops sound, vibration and light defaults.
 */
package com.pelrorex.big.android.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pelrorex.big.MainController;
import com.pelrorex.big.R;
import com.pelrorex.big.android.AndroidLauncher;
import com.pelrorex.big.ui.screens.HomeScreen;
import com.pelrorex.big.ui.screens.LoginScreen;
import com.pelrorex.big.ui.screens.UIScreen;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Map;

public class AndroidFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "KhelFirebaseMessagingService";
    /**
     * The one channel id and name used by all three notification kinds. Re-creating a channel with
     * an existing id does not change importance or lights already set on the device.
     */
    public static final String CHANNEL_ONE_ID = "Important_text";
    public static final String CHANNEL_ONE_NAME = "Important_message";

    @Override
    public void onNewToken(@NonNull final String fcmToken) {
        // Clears the flag before sendTokenToServer checks it, so a fresh token is sent even if an
        // earlier one already was.
        AppSharedPreferences.getInstance(this).setSendToken(false);
        sendTokenToServer(fcmToken);
    }

    private void sendTokenToServer(final String fcmToken) {
        // Skips the upload when preferences record the token as already sent.
        if (!AppSharedPreferences.getInstance(this).isSendToken()) {
            FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    // Sends the token together with the Firebase installation ID once that lookup
                    // succeeds.
                    if (task.isSuccessful()) {
                        String installationID = task.getResult();
                        // Runs only when the installation-ID lookup succeeds; a failed lookup
                        // drops this token without retrying here.
                        DeviceDataHandler.sendDeviceData(getApplicationContext(), fcmToken, installationID, false);
                    }
                }
            });
        }
    }


    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        try {
            Map<String, String> message = remoteMessage.getData();
            String imageUrl = message.get("imageUrl");
            String msg = message.get("message");
            String sound = message.get("sound");
            String screenName = message.get("screenName");
            String title = message.get("title");
            String fullImageUrl = message.get("fullImageUrl");
            String matchId = message.get("matchId");

            // Empty strings replace missing keys so the later matches("") calls cannot throw. msg
            // and sound may still be null; a null sound leaves the notification silent.
            if (imageUrl == null) imageUrl = "";
            if (matchId == null) matchId = "";
            if (fullImageUrl == null) fullImageUrl = "";
            if (screenName == null) screenName = "HOME";
            if (title == null) title = "Big Sports";
            if (isShowNotification()) {
                // matches("") is true only for the empty string. Both URLs empty gives a text
                // notification, and only imageUrl set gives a large icon. Any non-empty
                // fullImageUrl takes the big-picture path, even when imageUrl is empty.
                if (imageUrl.matches("") && fullImageUrl.matches("")) {
                    createNotification(title, matchId, msg, sound, screenName);
                } else if (!imageUrl.matches("") && fullImageUrl.matches("")) {
                    showNotificationWithImage(title, matchId, msg, imageUrl, sound, screenName);
                } else {
                    showNotificationWithBigImage(title, matchId, msg, imageUrl, fullImageUrl, sound, screenName);
                }
            }
        } catch (Exception ex) {
            // Every exception in parsing or display is swallowed, and that message is dropped.
            ex.getMessage();
        }
    }

    /**
     * Returns true when there is no libGDX app, listener or current screen. Otherwise it is true
     * only on LoginScreen or HomeScreen, so other screens get no notification. The cast expects
     * the listener to be MainController.
     */
    private boolean isShowNotification() {
        if (Gdx.app == null)
            return true;
        if (Gdx.app.getApplicationListener() == null)
            return true;
        UIScreen currentScreen = ((MainController) Gdx.app.getApplicationListener()).getScreen();
        if (currentScreen == null)
            return true;
        return currentScreen instanceof LoginScreen
                || currentScreen instanceof HomeScreen;
    }

    /**
     * Posts a text-only notification with expandable body text that opens the app, or the store
     * page for RATE_US.
     */
    private void createNotification(String title, String matchId, String messageBody, String sound, String screenName) {
        Intent intent = new Intent(this, AndroidLauncher.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("screenName", screenName);

        // matchId is added only when non-empty, so the launcher sees it absent rather than blank.
        if (!matchId.matches("")) {
            intent.putExtra("matchId", matchId);
        }

        try {
            if (screenName != null && screenName.matches("RATE_US")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                try {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } catch (Exception ignore) {
                }
            }
        } catch (Exception ignore) {
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means all notifications targeting
        // AndroidLauncher share one PendingIntent. Its extras are overwritten by the latest post.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // Builds the custom sound's resource URI from the fixed package name and the raw resource
        // id.
        Uri soundUri = Uri.parse("android.resource://" + "com.pelrorex.big" + "/" + R.raw.sound_notification);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from API 26, and a notification posted there must name one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ONE_ID);
        // Falls back only when the payload sent an empty title, since a missing title was already
        // defaulted.
        if (title.matches(""))
            title = "Big Sports";
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle(notificationBuilder).bigText(messageBody))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        Notification notification = notificationBuilder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        Calendar now = Calendar.getInstance();
        // HOUR_OF_DAY is 0–23 in the device's default time zone.
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // The id comes from the current time in milliseconds.
        int notificationId = (int) now.getTimeInMillis();
        // no sound during night hours
        if ((hour >= 0 && hour < 8) || hour == 23) {
            // Hours 23:00 to 07:59 force silence whatever the payload asked. For example, at 23:30
            // hour is 23 and the branch fires, while at 08:00 it does not.
            sound = "false";
        }

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Only the exact string "true" enables alerts, turning lights on and adding vibration and
        // sound as each preference allows; "TRUE" or null stays silent.
        if ("true".equals(sound)) {
            AppSharedPreferences preferences = AppSharedPreferences.getInstance(AndroidFirebaseMessagingService.this);
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            if (preferences.isNotificationViberateEnabled()) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }
            if (preferences.isNotificationSoundEnabled()) {
                notification.sound = soundUri;
            }
        }
        // The millisecond-based id differs between posts, so each message adds a new notification
        // instead of replacing the last.
        notificationManager.notify(notificationId, notification);
    }


    /**
     * Downloads imageUrl synchronously as the large icon, then posts the same text layout as
     * createNotification.
     */
    private void showNotificationWithImage(String title, String matchId, String message, String imageUrl, String sound, String screenName) {
        Bitmap largeIcon = null;
        // A failed download or undecodable image leaves largeIcon null, and the text layout below is
        // used instead.
        try (InputStream in = (InputStream) FirebasePerfUrlConnection.getContent(new URL(imageUrl))) {
            largeIcon = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            largeIcon = null;
        }
        // Any failure while building or posting is swallowed, so no notification appears.
        try {
            Intent intent = new Intent(this, AndroidLauncher.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("screenName", screenName);
            if (!matchId.matches("")) {
                intent.putExtra("matchId", matchId);
            }
            try {
                if (screenName != null && screenName.matches("RATE_US")) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    try {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } catch (Exception ignore) {
                    }
                }
            } catch (Exception ignore) {
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            Uri soundUri = Uri.parse("android.resource://" + "com.pelrorex.big" + "/" + R.raw.sound_notification);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.setShowBadge(true);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(mChannel);
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ONE_ID);
            // Only an empty payload title reaches this fallback.
            if (title.matches(""))
                title = "Rummy Khel";
            if (largeIcon != null) {
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setLargeIcon(largeIcon)
                        .setStyle(new NotificationCompat.BigTextStyle(notificationBuilder).bigText(message))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
            } else {
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle(notificationBuilder).bigText(message))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
            }

            Notification notification = notificationBuilder.build();
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            Calendar now = Calendar.getInstance();
            int hour = now.get(Calendar.HOUR_OF_DAY);
            int notificationId = (int) now.getTimeInMillis();
            if ((hour >= 0 && hour < 8) || hour == 23) {
                sound = "false";
            }

            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            if ("true".equals(sound)) {
                AppSharedPreferences preferences = AppSharedPreferences.getInstance(AndroidFirebaseMessagingService.this);
                notification.defaults |= Notification.DEFAULT_LIGHTS;
                if (preferences.isNotificationViberateEnabled()) {
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                }
                if (preferences.isNotificationSoundEnabled()) {
                    notification.sound = soundUri;
                }
            }
            notificationManager.notify(notificationId, notification);
        } catch (Exception ex) {

        }
    }


    /**
     * Posts a notification whose expanded form shows the image at fullImageUrl, with an optional
     * large icon from imageUrl. Unlike showNotificationWithImage, a failed download of either
     * image jumps to the outer catch and nothing is posted.
     */
    private void showNotificationWithBigImage(String title, String matchId, String message, String imageUrl, String fullImageUrl, String sound, String screenName) {
        try {
            Bitmap largeIcon = null;
            // The large icon is fetched only when imageUrl is non-empty, so this path also serves
            // payloads that carry only fullImageUrl.
            if (!imageUrl.matches("")) {
                try (InputStream in = (InputStream) FirebasePerfUrlConnection.getContent(new URL(imageUrl))) {
                    largeIcon = BitmapFactory.decodeStream(in);
                }
            }
            Bitmap bigImage;
            try (InputStream in = (InputStream) FirebasePerfUrlConnection.getContent(new URL(fullImageUrl))) {
                bigImage = BitmapFactory.decodeStream(in);
            }
            Intent intent = new Intent(this, AndroidLauncher.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("screenName", screenName);
            if (!matchId.matches("")) {
                intent.putExtra("matchId", matchId);
            }
            try {
                if (screenName != null && screenName.matches("RATE_US")) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    try {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } catch (Exception ignore) {
                    }
                }
            } catch (Exception ignore) {
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            Uri soundUri = Uri.parse("android.resource://" + "com.pelrorex.big" + "/" + R.raw.sound_notification);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.setShowBadge(true);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(mChannel);
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ONE_ID);
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            if (title.matches(""))
                notificationBuilder.setContentTitle("Rummy Khel");
            else
                notificationBuilder.setContentTitle(title);
            if (largeIcon != null) {
                notificationBuilder.setLargeIcon(largeIcon);
            }
            // The big picture and its summary text show when the notification is expanded; the
            // content text shows when collapsed.
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture(bigImage)
                    .setSummaryText(message));
            notificationBuilder.setContentText(message);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentIntent(pendingIntent);

            Notification notification = notificationBuilder.build();
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            Calendar now = Calendar.getInstance();
            int hour = now.get(Calendar.HOUR_OF_DAY);
            int notificationId = (int) now.getTimeInMillis();
            if ((hour >= 0 && hour < 8) || hour == 23) {
                sound = "false";
            }

            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            if ("true".equals(sound)) {
                AppSharedPreferences preferences = AppSharedPreferences.getInstance(AndroidFirebaseMessagingService.this);
                notification.defaults |= Notification.DEFAULT_LIGHTS;
                if (preferences.isNotificationViberateEnabled()) {
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                }
                if (preferences.isNotificationSoundEnabled()) {
                    notification.sound = soundUri;
                }
            }
            notificationManager.notify(notificationId, notification);
        } catch (Exception ex) {

        }
    }
}
