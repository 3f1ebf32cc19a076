/*
 * Checks PlayerService's start commands under Robolectric through their side effects:
 * PLAYBACK_STATE_CHANGED broadcasts, default shared preferences, Wi-Fi locks, notifications, the
 * private player field and the static station. setUp gives each test a fresh service, clears the
 * static station and registers the collecting receiver, which tearDown removes. play always sends
 * Radio One with ID 7, and states checks those values on every broadcast. assertStopped holds the
 * end state shared by STOP, DISMISS and both notification actions.
 */
package com.ixnovik.kduo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.ixnovik.kduo.core.Station;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    private static final String PLAY = "org.y20k.transistor.action.PLAY";
    private static final String STOP = "org.y20k.transistor.action.STOP";
    private static final String DISMISS = "org.y20k.transistor.action.DISMISS";
    /**
     * The service must store exactly this text, both dots included, under curentlyPlayingStationIs
     * once playback ends.
     */
    private static final String STOPPED_TEXT = "Choose a station below to begin..";

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final List<Intent> broadcasts = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) { broadcasts.add(intent); }
    };
    private final Station station = new Station("Radio One", Uri.parse("http://localhost/live.mp3"), null);
    private ServiceController<PlayerService> controller;

    @Before
    public void setUp() {
        // PlayerService keeps its station in a static field: each test starts without one.
        ReflectionHelpers.setStaticField(PlayerService.class, "mStation", null);
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver,
                new IntentFilter("org.y20k.transistor.action.PLAYBACK_STATE_CHANGED"));
        // create() only runs onCreate; nothing is started until a test calls send.
        controller = Robolectric.buildService(PlayerService.class).create();
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
    }

    private void send(Intent intent) {
        // Each call reaches onStartCommand of the same service with flags 0 and start ID 1.
        controller.withIntent(intent).startCommand(0, 1);
    }

    private void play() {
        send(new Intent(PLAY).putExtra("STATION", station).putExtra("STATION_ID", 7));
    }

    /**
     * Maps each broadcast to its PLAYBACK_STATE_CHANGE value, 0 when absent, and fails on any
     * broadcast not carrying Radio One and ID 7; one with no STATION extra fails with a
     * NullPointerException.
     */
    private List<Integer> states() {
        List<Integer> states = new ArrayList<>();
        for (Intent intent : broadcasts) {
            states.add(intent.getIntExtra("PLAYBACK_STATE_CHANGE", 0));
            assertEquals("Radio One", ((Station) intent.getParcelableExtra("STATION")).getStationName());
            assertEquals(7, intent.getIntExtra("STATION_ID", 0));
        }
        return states;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private int wifiLocks() {
        return shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getActiveLockCount();
    }

    private Object player() {
        return ReflectionHelpers.getField(controller.get(), "player");
    }

    private void assertStopped() {
        // After PLAY's 2 and 1 comes exactly one more value, 3; station 7 moves from the playing
        // ID, now -1, to the last ID.
        assertEquals(Arrays.asList(2, 1, 3), states());
        assertNull(player());
        assertEquals(0, wifiLocks());
        assertEquals(-1, prefs.getInt("prefStationIDCurrentlyPlaying", 0));
        assertEquals(7, prefs.getInt("prefStationIDLast", 0));
        assertFalse(prefs.getBoolean("prefPlayback", true));
        assertEquals(STOPPED_TEXT, prefs.getString("curentlyPlayingStationIs", null));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void playStartsTheStation() {
        play();

        assertEquals(Arrays.asList(2, 1), states());
        assertNotNull(player());
        assertEquals(1, wifiLocks());
        assertEquals(7, prefs.getInt("prefStationIDCurrentlyPlaying", 0));
        // This is -1 because nothing was stored as playing before this PLAY;
        // stateIsLoadedOnCreateAndSavedOnDestroy stores 4 first and expects 4 here.
        assertEquals(-1, prefs.getInt("prefStationIDLast", 0));
        assertTrue(prefs.getBoolean("prefPlayback", false));
        assertEquals("Radio One", prefs.getString("curentlyPlayingStationIs", null));
        assertFalse(prefs.getBoolean("prefStationLoading", true));
        assertEquals("Radio One", prefs.getString("prefStationMetadata", null));
        // The notification handed to startForeground must show the loading text, while the posted
        // one under the same ID must show the station name as both title and text.
        Notification loading = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.descr_station_stream_loading), loading.extras.getString(Notification.EXTRA_TEXT));
        Notification notification = notifications().get(0);
        assertEquals("Radio One", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Radio One", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION));
        assertEquals("Radio One", PlayerService.getStation().getStationName());
    }

    @Test
    public void playWithoutStationReplaysTheLastOneWithAFreshPlayer() {
        play();
        Object first = player();

        // A PLAY with no extras must replay the last station with a new player object, adding a
        // second 2, 1 pair whose broadcasts still carry ID 7.
        send(new Intent(PLAY));

        assertEquals(Arrays.asList(2, 1, 2, 1), states());
        assertNotNull(player());
        assertNotSame(first, player());
        assertEquals("Radio One", PlayerService.getStation().getStationName());
    }

    @Test
    public void stopEndsPlayback() {
        play();
        send(new Intent(STOP));
        assertStopped();
    }

    @Test
    public void dismissEndsPlaybackLikeStop() {
        play();
        send(new Intent(DISMISS));
        assertStopped();
    }

    /**
     * With no station ever played, STOP must neither broadcast nor write prefPlayback; clearing
     * the static field in setUp is what guarantees that starting point.
     */
    @Test
    public void stopBeforeAnyStationOnlyReleasesThePlayer() {
        send(new Intent(STOP));

        assertTrue(broadcasts.isEmpty());
        assertFalse(prefs.contains("prefPlayback"));
        assertNull(PlayerService.getStation());
    }

    @Test
    public void restartWithoutIntentStopsItself() {
        PlayerService service = controller.get();

        // A null intent is how Android restarts a sticky service; the service must still return
        // START_STICKY and must have stopped itself.
        assertEquals(PlayerService.START_STICKY, service.onStartCommand(null, 0, 1));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void mediaSourceFollowsTheStreamType() {
        PlayerService service = controller.get();

        // The path's extension picks the source type, and a path without a known extension gets an
        // ExtractorMediaSource.
        assertTrue(service.createMediaSource(Uri.parse("http://localhost/a/stream.mpd")) instanceof DashMediaSource);
        assertTrue(service.createMediaSource(Uri.parse("http://localhost/a/stream.ism")) instanceof SsMediaSource);
        assertTrue(service.createMediaSource(Uri.parse("http://localhost/a/stream.m3u8")) instanceof HlsMediaSource);
        assertTrue(service.createMediaSource(Uri.parse("http://localhost:8000/radio")) instanceof ExtractorMediaSource);
        int[] types = service.getSupportedTypes();
        // Sorting makes the check independent of order; with DASH 0, SS 1, HLS 2 and OTHER 3, the
        // expected text is [0, 1, 2, 3].
        Arrays.sort(types);
        assertEquals(Arrays.toString(new int[] {C.TYPE_DASH, C.TYPE_SS, C.TYPE_HLS, C.TYPE_OTHER}), Arrays.toString(types));
    }

    @Test
    public void stateIsLoadedOnCreateAndSavedOnDestroy() {
        // commit() writes at once, so the new service's onCreate reads ID 4, which PLAY must then
        // store as the last ID.
        prefs.edit().putInt("prefStationIDCurrentlyPlaying", 4).commit();
        controller = Robolectric.buildService(PlayerService.class).create();
        play();
        assertEquals(4, prefs.getInt("prefStationIDLast", 0));
        assertNull(controller.get().onBind(new Intent()));

        // Only onDestroy runs here, with no STOP, yet the stopped preferences must be saved and
        // the player and Wi-Fi lock released.
        controller.destroy();

        assertFalse(prefs.getBoolean("prefPlayback", true));
        assertEquals(STOPPED_TEXT, prefs.getString("curentlyPlayingStationIs", null));
        assertNull(player());
        assertEquals(0, wifiLocks());
    }

    @Test
    public void notificationActionsStopAndDismissTheService() throws Exception {
        // Pass 0 fires the Stop action and pass 1 the delete intent; clearing broadcasts on each
        // pass lets assertStopped see only that pass's 2, 1, 3.
        for (int i = 0; i < 2; i++) {
            broadcasts.clear();
            play();
            Notification notification = notifications().get(0);
            PendingIntent command = i == 0 ? notification.actions[0].actionIntent : notification.deleteIntent;

            command.send();
            // In Robolectric, sending the PendingIntent only records the start request;
            // getNextStartedService takes that intent and send delivers it to the service.
            send(shadowOf(app).getNextStartedService());

            assertStopped();
        }
    }

    @Test
    public void playerEventsAreLogged() {
        play();
        send(new Intent(STOP));

        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventLogger")) {
            lines.add(item.msg);
        }
        // Across PLAY and STOP, the EventLogger tag must hold exactly one verbose line, with
        // play-when-ready true and state IDLE.
        assertEquals(Arrays.asList("state [true, IDLE]"), lines);
    }
}
