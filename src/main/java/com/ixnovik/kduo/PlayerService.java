/*
 * Plays a radio station's stream in a background Android service built on ExoPlayer, driven by
 * intents whose action is PLAY, STOP or DISMISS. A PLAY command takes the station from the intent
 * extras, builds a fresh player whose media source is picked by the stream URI's inferred content
 * type, and then starts playback. Starting playback takes a Wi-Fi lock, sends local playback-state
 * broadcasts and shows a notification bound to a media session. Station IDs and flags are written
 * to the default shared preferences on each start and stop. The service also serves as the ads
 * framework's media source factory, reusing the same type switch.
 */
package com.ixnovik.kduo;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnovik.kduo.app.MyRadio;
import com.ixnovik.kduo.core.Station;
import com.ixnovik.kduo.helpers.EventLogger;
import com.ixnovik.kduo.helpers.LogHelper;
import com.ixnovik.kduo.helpers.NotificationHelper;
import com.ixnovik.kduo.helpers.TrackSelectionHelper;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.DebugTextViewHelper;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

public final class PlayerService extends Service implements PlaybackControlView.VisibilityListener, AdsMediaSource.MediaSourceFactory {

    /**
     * Returns the station last received in a PLAY intent; it is null until such an intent carries
     * a STATION extra, and it is static so other classes can read it without a service reference.
     */
    public static Station getStation() {
        return mStation;
    }

    /**
     * Set to true each time initializePlayer builds a new player.
     */
    public static boolean playerNeedsSource;

    public static final String DRM_SCHEME_UUID_EXTRA = "drm_scheme_uuid";
    public static final String DRM_LICENSE_URL = "drm_license_url";
    public static final String DRM_KEY_REQUEST_PROPERTIES = "drm_key_request_properties";
    public static final String PREFER_EXTENSION_DECODERS = "prefer_extension_decoders";

    /**
     * Process-wide cookie store installed in onStartCommand; ACCEPT_ORIGINAL_SERVER keeps only
     * cookies set by the host that served the response.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;

    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }


    /**
     * Returning null makes this a started-only service that clients cannot bind to.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public int[] getSupportedTypes() {
        // The ads framework can only ask this factory for these types: all that buildMediaSource builds.
        return new int[] {C.TYPE_DASH, C.TYPE_SS, C.TYPE_HLS, C.TYPE_OTHER};
    }

    // system constants
    private static final String LOG_TAG = PlayerService.class.getSimpleName();
    public static final String ACTION_VIEW = "com.google.android.exoplayer.demo.action.VIEW";
    public static final String EXTENSION_EXTRA = "extension";
    public static final String ACTION_VIEW_LIST =
            "com.google.android.exoplayer.demo.action.VIEW_LIST";
    public static final String URI_LIST_EXTRA = "uri_list";
    public static final String EXTENSION_LIST_EXTRA = "extension_list";


    /**
     * Shared by the media data source factory, which reports transfers to it, and by the adaptive
     * track selection factory, which reads its bandwidth estimate.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();


    private TrackSelectionHelper trackSelectionHelper;
    private DebugTextViewHelper debugViewHelper;
    private Button retryButton;


    private int resumeWindow;
    private long resumePosition;
    /**
     * Set to true on each command, then overwritten by releasePlayer with the old player's
     * play-when-ready flag, and applied last in initializePlayer.
     */
    private boolean shouldAutoPlay;


    private int mPlayerInstanceCounter;
    private int mReconnectCounter;
    /**
     * Station ID from the PLAY intent's STATION_ID extra, 0 when the extra is absent.
     */
    private int mStationID;
    /**
     * ID of the playing station, or -1 when stopped or when nothing was saved.
     */
    private int mStationIDCurrent;
    private int mStationIDLast;
    private boolean mStationLoading;
    private boolean mPlayback;
    private String mStreamUri;
    private String mStationMetadata;
    private boolean mStationMetadataReceived;

    /**
     * Text persisted under the curentlyPlayingStationIs key: the station name while playing, a
     * prompt string otherwise.
     */
    private String savedStation;


    /**
     * Reference-counted by default, so each acquire and release below is guarded by isHeld to keep
     * the count at one.
     */
    private WifiManager.WifiLock mWifiLock;
    private static Station mStation;
    /**
     * Static, so one session is shared by the notification helper and media button handling; it is
     * replaced in each onCreate.
     */
    private static MediaSessionCompat mSession;
    private MyRadio myRadio;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private LinearLayout debugRootView;
    private TextView debugTextView;
    private EventLogger eventLogger;
    private Intent intent;
    private DataSource.Factory mediaDataSourceFactory;
    private DataSource.Factory manifestDataSourceFactory;
    private Handler mainHandler;


    @Override
    @SuppressLint("WifiManagerLeak")
    public void onCreate() {
        super.onCreate();

        // load instance states from preferences
        loadAppState(this.getApplication());

        // The counters start at zero on each creation, while the last and current station IDs come
        // from preferences.
        mPlayerInstanceCounter = 0;
        mReconnectCounter = 0;
        mStationMetadataReceived = false;

        // initialize MyRadio
       myRadio = MyRadio.getInstance();

        // create wifi lock
        WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        // WIFI_MODE_FULL keeps the Wi-Fi radio active while the stream plays with the screen off;
        // the lock is only created here and is acquired in startPlayback.
        mWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "Transistor_lock");

        // create media session: media button intents and the notification use it
        mSession = new MediaSessionCompat(this, LOG_TAG);
    }


    /**
     * Rebuilds the data source factories on every command, then dispatches on the intent action;
     * each branch runs after any existing player is released.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        shouldAutoPlay = true;

        // The manifest factory has no bandwidth meter, so only media transfers feed the estimate
        // used for adaptive track selection.
        manifestDataSourceFactory =
                new DefaultDataSourceFactory(
                        this, Util.getUserAgent(this, getString(R.string.application_name)));
        mediaDataSourceFactory =
                new DefaultDataSourceFactory(
                        this,
                        Util.getUserAgent(this, getString(R.string.application_name)),
                        BANDWIDTH_METER);

        mainHandler = new Handler();

        // Installs the shared cookie manager only when another handler is the default, so repeated
        // commands keep one cookie store.
        CookieHandler currentHandler = CookieHandler.getDefault();
        if (currentHandler != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }


        this.intent = intent;

       Log.e("test", "Only test");
            // Releasing first means the player is null afterwards, so a PLAY command always builds
            // a new player for the chosen station.
            releasePlayer();

        // A START_STICKY service can be restarted by the system with a null intent; there is
        // nothing to play then, so the service stops itself.
        if (intent == null) {
            LogHelper.v(LOG_TAG, "Null-Intent received. Stopping self.");
            stopForeground(true);
            stopSelf();

        }


        else if (intent.getAction().equals("org.y20k.transistor.action.PLAY")) {
            LogHelper.v(LOG_TAG, "Service received command: PLAY");


            // Without a STATION extra the previous static station and ID are reused, so a PLAY
            // with no extras replays the last station.
            if (intent.hasExtra("STATION")) {
                mStation = intent.getParcelableExtra("STATION");
                mStationID = intent.getIntExtra("STATION_ID", 0);
                mStreamUri = mStation.getStreamUri().toString();
            }


            // The station must be non-null here, either from this intent or from an earlier PLAY.
            initializePlayer(mStation);


            // broadcast playback change
            Intent localIntentPlaybackChange = new Intent();
            localIntentPlaybackChange.setAction("org.y20k.transistor.action.PLAYBACK_STATE_CHANGED");
            // Change code 2 is sent before startPlayback, which sends code 1 for the same station.
            localIntentPlaybackChange.putExtra("PLAYBACK_STATE_CHANGE", 2);
            localIntentPlaybackChange.putExtra("STATION", mStation);
            localIntentPlaybackChange.putExtra("STATION_ID", mStationID);
            LocalBroadcastManager.getInstance(this.getApplication()).sendBroadcast(localIntentPlaybackChange);


            mStationLoading = false;
            startPlayback();
            NotificationHelper.update(mStation, mStationID, mStationMetadata, mSession);
        }

        else if (intent.getAction().equals("org.y20k.transistor.action.STOP")) {
            LogHelper.v(LOG_TAG, "Service received command: STOP");

            // Releasing first and then stopping leaves no player; stopPlayback also calls
            // releasePlayer, which does nothing on a null player.
            releasePlayer();
            stopPlayback(true);
        }

        else if (intent.getAction().equals("org.y20k.transistor.action.DISMISS")) {
            LogHelper.v(LOG_TAG, "Service received command: DISMISS");
            // True removes the notification instead of updating it with the station name.
            stopPlayback(true);
            releasePlayer();
        }

        // Passes the intent to the media session so media-button key events reach it, whichever
        // branch above ran.
        MediaButtonReceiver.handleIntent(mSession, intent);
        // Asks the system to recreate the service after it is killed, which is how the null-intent
        // case above arises.
        return START_STICKY;
    }


    /**
     * Persists a stopped state before tearing down, so the next loadAppState sees playback off.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        LogHelper.v(LOG_TAG, "onDestroy called.");

        mPlayback = false;
        savedStation = "Choose a station below to begin..";
        saveAppState();
        stopForeground(true);

        // release the player, the Wi-Fi lock and the media session
        releasePlayer();
        // Only release a held lock; releasing an unheld reference-counted lock throws.
        if (mWifiLock.isHeld()){
            mWifiLock.release();
        }
        mSession.release();
    }


    /**
     * Marks the station playing and persists it, takes the Wi-Fi lock, broadcasts change code 1
     * and shows the loading notification; the player itself is built earlier by initializePlayer.
     */
    private void startPlayback() {

        mStationMetadata=mStation.getStationName();
        mStationMetadataReceived = false;


        mStation.setPlaybackState(true);
        mPlayback = true;
        mStationLoading = false;
        // Shifts current into last before overwriting, e.g. current 4 and a new PLAY for 7 gives
        // last 4, current 7.
        mStationIDLast = mStationIDCurrent;
        mStationIDCurrent = mStationID;
        savedStation = mStation.getStationName();
        saveAppState();


        // acquire the wifi lock
        if (!mWifiLock.isHeld()){
            mWifiLock.acquire();
        }



        // broadcast playback change {started}
        Intent localIntentPlaybackState = new Intent();
        localIntentPlaybackState.setAction("org.y20k.transistor.action.PLAYBACK_STATE_CHANGED");
        localIntentPlaybackState.putExtra("PLAYBACK_STATE_CHANGE", 1);
        localIntentPlaybackState.putExtra("STATION", mStation);
        localIntentPlaybackState.putExtra("STATION_ID", mStationID);
        LocalBroadcastManager.getInstance(this.getApplication()).sendBroadcast(localIntentPlaybackState);

        // Counts starts since the last stop; stopPlayback resets it to 0.
        mPlayerInstanceCounter += 1;

        // start notification
        if (mStreamUri != null){
            // mStreamUri is only set when a PLAY intent carried a station, so no notification is
            // shown before that.
            NotificationHelper.show(this, mSession, mStation, mStationID, this.getString(R.string.descr_station_stream_loading));
        }
    }

    /**
     * Reverses startPlayback: clears the playing flags, saves state, drops the Wi-Fi lock,
     * broadcasts change code 3 and releases the player.
     */
    private void stopPlayback(boolean stopNotification){
        // No station has been received yet, so there is nothing to stop or report and the
        // station's name cannot be read.
        if (mStation == null){
            return;
        }

        mStationMetadata=mStation.getStationName();
        mStationMetadataReceived = false;

        mStation.setPlaybackState(false);
        mPlayback = false;
        mStationLoading = false;
        mStationIDLast = mStationID;
        // -1 matches the default loadAppState uses for no station; the stopped ID becomes the last
        // one.
        mStationIDCurrent = -1;
       savedStation = "Choose a station below to begin..";
        saveAppState();

        // release the wifi lock
        if (mWifiLock.isHeld()){
            mWifiLock.release();
        }

        // broadcast playback change {stopped}
        Intent localIntentPlaybackStopped = new Intent();
        localIntentPlaybackStopped.setAction("org.y20k.transistor.action.PLAYBACK_STATE_CHANGED");
       localIntentPlaybackStopped.putExtra("PLAYBACK_STATE_CHANGE", 3);
        localIntentPlaybackStopped.putExtra("STATION", mStation);
        localIntentPlaybackStopped.putExtra("STATION_ID", mStationID);
        LocalBroadcastManager.getInstance(this.getApplication()).sendBroadcast(localIntentPlaybackStopped);


        mPlayerInstanceCounter = 0;
        this.releasePlayer();
        // True removes the notification; false keeps it, showing the station name as its text.
        if (stopNotification) {
            NotificationHelper.stop();
        } else {
            NotificationHelper.update(mStation, mStationID, mStation.getStationName(), mSession);
        }
    }




    private void releaseMediaPlayer() {
        this.releasePlayer();
    }



    /**
     * Builds media session metadata: station name as artist, the given text as title, the app name
     * as album and the station image as art, which stays null when the station has none.
     */
    private MediaMetadataCompat getMetadata(Context context, Station station, String stationMetadata) {

        // set station image
        Bitmap stationImage = null;
        if (station.getStationImage() != null) {
            stationImage = station.getStationImage();
        }


        // get station name
        String currentStationName = station.getStationName();


        // album name is the app name
        String currentStationFeedName = context.getResources().getString(R.string.app_name);


        // log
        LogHelper.i(LOG_TAG, "New Metadata available. Artist: " + currentStationName + ", Title: " + stationMetadata + ", Album: " + currentStationFeedName);


        // build metadata
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, station.getStationName())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, stationMetadata)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, currentStationFeedName)
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, stationImage)
                .build();
    }

    /**
     * Writes the current IDs, flags, saved station text and metadata under fixed keys;
     * loadAppState reads back only the two ID keys.
     */
    private void saveAppState() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplication());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("prefStationIDCurrentlyPlaying", mStationIDCurrent);
        editor.putInt("prefStationIDLast", mStationIDLast);
        editor.putBoolean("prefPlayback", mPlayback);
        editor.putString("curentlyPlayingStationIs", savedStation);
        editor.putBoolean("prefStationLoading", mStationLoading);
        editor.putString("prefStationMetadata", mStationMetadata);
        // apply() commits to memory now and writes to disk in the background, so callers do not
        // block.
        editor.apply();
        LogHelper.v(LOG_TAG, "Saving state (" + mStationIDCurrent + " / " + mStationIDLast + " / " + mPlayback + " / "  + mStationLoading + " / "  + ")");
    }

    /**
     * Restores only the current and last station IDs, each defaulting to -1 when no value was ever
     * saved.
     */
    private void loadAppState(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        mStationIDCurrent = preferences.getInt("prefStationIDCurrentlyPlaying", -1);
        mStationIDLast = preferences.getInt("prefStationIDLast", -1);
        LogHelper.v(LOG_TAG, "Loading state (" + mStationIDCurrent + " / " + mStationIDLast + ")");
    }

    /**
     * Does nothing when no player exists; otherwise it keeps the play-when-ready flag for the next
     * player and drops the objects built with the old one, so initializePlayer recreates them all.
     */
    private void releasePlayer() {
        if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();


            player.release();
            player = null;
            trackSelector = null;
            trackSelectionHelper = null;
            eventLogger = null;
        }
    }
    /**
     * Builds a player only when none exists, so a second call without releasePlayer keeps the old
     * player and its source.
     */
    private void initializePlayer(Station station) {
        if (player == null) {

            // a factory to create an AdaptiveTrackSelection
            final AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);


            trackSelector = new DefaultTrackSelector(adaptiveTrackSelectionFactory);
            trackSelectionHelper = new TrackSelectionHelper(trackSelector, adaptiveTrackSelectionFactory);

            player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);

            Uri uri = station.getStreamUri();
            MediaSource mediaSource = buildMediaSource(uri);
            player.prepare(mediaSource);
            // The later setPlayWhenReady(shouldAutoPlay) overrides this, so the final state
            // follows the flag kept by releasePlayer.
            player.setPlayWhenReady(true);
            eventLogger = new EventLogger(trackSelector);
            player.addListener(eventLogger);
            player.setAudioDebugListener(eventLogger);
            player.setVideoDebugListener(eventLogger);
            player.setMetadataOutput(eventLogger);
            player.setPlayWhenReady(shouldAutoPlay);
            // Set after the source is prepared and the listeners are attached.
            playerNeedsSource = true;

        }
    }





        /**
         * Chooses a media source by the content type that ExoPlayer infers from the URI, e.g. a
         * path ending in .m3u8 gives TYPE_HLS and an HLS source, and a plain stream path gives
         * TYPE_OTHER and an extractor source.
         */
        private MediaSource buildMediaSource(Uri uri) {
            int type = Util.inferContentType(uri);
            switch (type) {
                case C.TYPE_DASH:
                    // DASH and SmoothStreaming load their manifest through the unmetered factory
                    // and their chunks through the metered one.
                    return new DashMediaSource.Factory(
                            new DefaultDashChunkSource.Factory(mediaDataSourceFactory), manifestDataSourceFactory)
                            .createMediaSource(uri);
                case C.TYPE_SS:
                    return new SsMediaSource.Factory(
                            new DefaultSsChunkSource.Factory(mediaDataSourceFactory), manifestDataSourceFactory)
                            .createMediaSource(uri);
                case C.TYPE_HLS:
                    return new HlsMediaSource.Factory(mediaDataSourceFactory)
                            .createMediaSource(uri);
                case C.TYPE_OTHER:
                    return new ExtractorMediaSource.Factory(mediaDataSourceFactory)
                            .createMediaSource(uri);
                // Reached only by a type value outside the four listed, which getSupportedTypes
                // also declares.
                default: {
                    throw new IllegalStateException("Unsupported type: " + type);
                }
            }
        }


    private void showToast(int messageId) {
        showToast(getString(messageId));
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onVisibilityChange(int visibility) {

    }

    /**
     * Reports whether a playback error stems from the stream falling behind the live window; only
     * source errors qualify.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        // Walks the whole cause chain, since the live-window exception may be wrapped by other
        // exceptions.
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    private void updateButtonVisibilities() {

        if (player == null) {
            showToast("Retrying to load this station!");
            return;
        }

    }


    /**
     * The ads framework builds content sources through this, so they follow the same type switch
     * as the main stream.
     */
    @Override
    public MediaSource createMediaSource(Uri uri) {
        return this.buildMediaSource(uri);
    }

}
