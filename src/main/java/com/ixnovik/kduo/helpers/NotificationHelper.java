/*
 * Posts and replaces one foreground notification with ID 1 on the "playback" channel. show must
 * run before the others: the static service it stores is the context for building notifications
 * and their intents, and update and stop do nothing while it is null. On Android O and later, show
 * first creates the channel with low importance, because a channel must exist there before
 * anything is posted.
 */
package com.ixnovik.kduo.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.media.app.NotificationCompat.MediaStyle;
import android.support.v4.media.session.MediaSessionCompat;

import com.ixnovik.kduo.PlayerService;
import com.ixnovik.kduo.R;
import com.ixnovik.kduo.core.Station;

/**
 * The playback notification. show keeps the service, which update and stop use. Its Stop action
 * sends STOP to PlayerService, and swiping it away sends DISMISS.
 */
public final class NotificationHelper {

    private static final int PLAYER_SERVICE_NOTIFICATION_ID = 1;
    private static final String NOTIFICATION_CHANNEL_ID = "playback";

    private static Service mService;

    private NotificationHelper() {}

    public static void show(Service service, MediaSessionCompat session, Station station, int stationID, String text) {
        mService = service;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            service.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID, service.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // startForeground posts the notification under ID 1; update then notifies under the same
        // ID, replacing it rather than adding a second one.
        service.startForeground(PLAYER_SERVICE_NOTIFICATION_ID, buildNotification(station, text, session));
    }

    public static void update(Station station, int stationID, String metadata, MediaSessionCompat session) {
        if (mService != null) {
            NotificationManagerCompat.from(mService).notify(PLAYER_SERVICE_NOTIFICATION_ID, buildNotification(station, metadata, session));
        }
    }

    public static void stop() {
        if (mService != null) {
            mService.stopForeground(true);
        }
    }

    private static Notification buildNotification(Station station, String text, MediaSessionCompat session) {
        // The small icon, Stop action and delete intent are the same each time; only the title and
        // text vary. MediaStyle attaches the session token, so session must not be null.
        return new NotificationCompat.Builder(mService, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(station.getStationName())
                .setContentText(text)
                .addAction(android.R.drawable.ic_media_pause, mService.getString(R.string.notification_stop),
                        getServiceIntent("org.y20k.transistor.action.STOP"))
                .setDeleteIntent(getServiceIntent("org.y20k.transistor.action.DISMISS"))
                .setStyle(new MediaStyle().setMediaSession(session.getSessionToken()))
                .build();
    }

    private static PendingIntent getServiceIntent(String action) {
        Intent intent = new Intent(mService, PlayerService.class).setAction(action);
        // Both actions use request code 0, but their intents differ by action, so they yield two
        // separate PendingIntents rather than one overwriting the other.
        return PendingIntent.getService(mService, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
