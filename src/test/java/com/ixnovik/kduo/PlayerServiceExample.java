/*
 * Runs PlayerService under Robolectric for a manual look at its behavior, with no assertions. One
 * service instance is created and both commands go to it. After each command it prints the sorted
 * default preferences, whether any Wi-Fi lock is active, the title and text of the last listed
 * notification, and PlayerService's static station. A local receiver prints every
 * PLAYBACK_STATE_CHANGED broadcast with its state value and station name. Without the system
 * properties it plays Example Radio from a localhost URI, with ID 1 and a null image.
 */
package com.ixnovik.kduo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.ixnovik.kduo.core.Station;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.TreeMap;

/**
 * Starts PlayerService the way Android does: PLAY for the station given with -Dstation.name,
 * -Dstation.uri and -Dstation.id, then STOP, printing what came back after each command.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceExample {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        // Registered before the first command so no playback-state broadcast is missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Expects every such broadcast to carry a STATION extra; without one,
                // getStationName would throw a NullPointerException.
                Station station = intent.getParcelableExtra("STATION");
                System.out.println("  broadcast: state " + intent.getIntExtra("PLAYBACK_STATE_CHANGE", 0)
                        + ", station " + station.getStationName());
            }
        }, new IntentFilter("org.y20k.transistor.action.PLAYBACK_STATE_CHANGED"));
        Station station = new Station(System.getProperty("station.name", "Example Radio"),
                Uri.parse(System.getProperty("station.uri", "http://localhost:8000/live.mp3")), null);
        ServiceController<PlayerService> controller = Robolectric.buildService(PlayerService.class).create();

        for (String command : new String[] {"PLAY", "STOP"}) {
            System.out.println(command + " " + station.getStationName() + " (" + station.getStreamUri() + ")");
            Intent intent = new Intent("org.y20k.transistor.action." + command);
            if (command.equals("PLAY")) {
                // Only PLAY carries a station and ID; a station.id that is not an integer makes
                // parseInt throw NumberFormatException.
                intent.putExtra("STATION", station).putExtra("STATION_ID", Integer.parseInt(System.getProperty("station.id", "1")));
            }
            controller.withIntent(intent).startCommand(0, 1);
            // Copying into a TreeMap sorts the keys, so they always print in the same order.
            System.out.println("  preferences: " + new TreeMap<>(PreferenceManager.getDefaultSharedPreferences(app).getAll()));
            System.out.println("  Wi-Fi lock held: "
                    + (shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getActiveLockCount() > 0));
            String shown = "none";
            // The loop keeps the last listed notification; with none listed, shown stays "none".
            for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                shown = n.extras.getString(Notification.EXTRA_TITLE) + " / " + n.extras.getString(Notification.EXTRA_TEXT);
            }
            System.out.println("  notification: " + shown);
            System.out.println("  PlayerService.getStation(): "
                    + (PlayerService.getStation() == null ? "none" : PlayerService.getStation().getStationName()));
        }
    }
}
