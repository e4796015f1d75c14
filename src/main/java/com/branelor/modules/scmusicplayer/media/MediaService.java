/*
 * Runs playback for MediaManager's shared queue. Session callbacks pick a track or move through
 * the queue, and play() builds a fresh MediaPlayer for each track; the listeners it installs
 * publish the outcome. Every change goes out as a PlaybackStateCompat built by publishState or
 * publishError, and both record it in the state field that onPlay and onPause check. The prepared
 * flag marks when the player may be started, paused, sought or asked for its position. Repeat mode
 * is kept here and passed to the queue at each step, while shuffle lives in MediaManager.
 */
package com.branelor.modules.scmusicplayer.media;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import com.branelor.modules.scmusicplayer.media.source.MediaManager;
import com.branelor.modules.scmusicplayer.model.MutableMediaMetadata;

import java.io.IOException;

/**
 * The player: owns the media session, plays the current track of MediaManager's queue with a
 * MediaPlayer, follows the repeat and shuffle modes, and handles the mute and sleep custom actions.
 * Each state it publishes carries, in its first custom action's extras, the mute flag, the
 * track's duration, a seek-reset flag and the sleep flag.
 */
public class MediaService extends MediaBrowserServiceCompat {
    private static final String TAG = "MediaService";
    /**
     * 30 minutes in milliseconds (1,800,000 / 60,000 = 30); when it runs out, the sleep task ends
     * playback.
     */
    public static final long SLEEP_DELAY = 1800000L;

    private MediaSessionCompat session;
    private MediaPlayer player;
    private final MediaManager mediaManager = MediaManager.getInstance();
    private final Handler handler = new Handler();
    /**
     * Last state published; onPlay, onPause and the seek, mute and sleep handlers read it back.
     */
    private int state = PlaybackStateCompat.STATE_NONE;
    private int repeatMode = PlaybackStateCompat.REPEAT_MODE_NONE;
    /**
     * True only from onPrepared until releasePlayer; every call on the player outside play() is
     * guarded by it.
     */
    private boolean prepared;
    private boolean muted;
    private boolean sleepMode;
    /**
     * -1 until the current track is prepared, and set back to -1 each time a new track starts
     * loading.
     */
    private long duration = -1;

    /**
     * Turns sleep mode off before stopping, so the sleep flag published by stop() and the session
     * extras read false.
     */
    private final Runnable sleepTask = new Runnable() {
        @Override
        public void run() {
            setSleepMode(false);
            stop();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        session = new MediaSessionCompat(this, TAG);
        session.setCallback(new SessionCallback());
        session.setActive(true);
        setSessionToken(session.getSessionToken());
        Bundle extras = new Bundle();
        extras.putBoolean("ACTION_ARGUMENT_SLEEP_MODE", false);
        session.setExtras(extras);
        publishState(PlaybackStateCompat.STATE_NONE, 0, false);
    }

    @Override
    public void onDestroy() {
        // Without this, a pending sleep task could call stop() on a released session.
        handler.removeCallbacks(sleepTask);
        releasePlayer();
        session.release();
        super.onDestroy();
    }

    private void play(MutableMediaMetadata track) {
        // Any earlier player is released first, so at most one MediaPlayer exists at a time.
        releasePlayer();
        session.setMetadata(track.getMetadata());
        duration = -1;
        // Buffering is published with the seek-reset flag and with the duration still at -1.
        publishState(PlaybackStateCompat.STATE_BUFFERING, 0, true);
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                duration = mp.getDuration();
                // A mute chosen while buffering takes effect here, because the mute handler only
                // touches a prepared player.
                mp.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
                mp.start();
                // Starting the service on itself keeps it running after clients unbind, until
                // stopSelf in stop().
                startService(new Intent(getApplicationContext(), MediaService.class));
                publishState(PlaybackStateCompat.STATE_PLAYING, 0, false);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // With REPEAT_MODE_ONE the same track is built again from its start; otherwise the
                // queue moves on, and a null next track ends the queue in skipTo.
                if (repeatMode == PlaybackStateCompat.REPEAT_MODE_ONE) {
                    play(mediaManager.getCurrent());
                } else {
                    skipTo(mediaManager.next(repeatMode));
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                releasePlayer();
                publishError(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            // Failures raised at once, such as a bad source, are caught here; errors during async
            // preparation reach the error listener instead.
            player.setDataSource(track.getSource());
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Unable to play " + track.getSource(), e);
            releasePlayer();
            publishError(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR);
        }
    }

    /** Plays the track the queue moved to; none left ends the queue. */
    private void skipTo(MutableMediaMetadata next) {
        if (next != null) {
            play(next);
        } else {
            // With nothing left, the player is released and END_OF_QUEUE is published in place of
            // a state.
            releasePlayer();
            publishError(PlaybackStateCompat.ERROR_CODE_END_OF_QUEUE);
        }
    }

    private void stop() {
        releasePlayer();
        publishState(PlaybackStateCompat.STATE_STOPPED, 0, true);
        stopSelf();
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    private long position() {
        // Before preparation, or after release, the reported position is 0.
        return prepared ? player.getCurrentPosition() : 0;
    }

    private void publishError(int errorCode) {
        state = PlaybackStateCompat.STATE_ERROR;
        session.setPlaybackState(new PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_ERROR, 0, 0f, SystemClock.elapsedRealtime())
                .setErrorCode(errorCode)
                .addCustomAction(stateAction(false))
                .build());
    }

    private void publishState(int newState, long position, boolean resetSeek) {
        state = newState;
        // Only PLAYING gets speed 1, so clients extrapolating from the timestamp advance the
        // position only while playing.
        float speed = newState == PlaybackStateCompat.STATE_PLAYING ? 1f : 0f;
        session.setPlaybackState(new PlaybackStateCompat.Builder()
                .setState(newState, position, speed, SystemClock.elapsedRealtime())
                .addCustomAction(stateAction(resetSeek))
                .build());
    }

    private PlaybackStateCompat.CustomAction stateAction(boolean resetSeek) {
        Bundle extras = new Bundle();
        extras.putBoolean("KEY_STATE_MUTE", muted);
        extras.putLong("KEY_STATE_DURATION", duration);
        extras.putBoolean("MUSIC_SERVICE_CUSTOM_ACTION_RESET_SEEK", resetSeek);
        extras.putBoolean("STORAGE_KEY_SLEEP_MODE", sleepMode);
        // The action carries the mute action's name, the same name onCustomAction matches to
        // toggle mute.
        return new PlaybackStateCompat.CustomAction(MediaFeatures.getMuteAction(this), extras);
    }

    private void setSleepMode(boolean on) {
        sleepMode = on;
        // Removing the pending task first means turning sleep on again restarts the 30-minute
        // countdown, and turning it off cancels it.
        handler.removeCallbacks(sleepTask);
        if (on) handler.postDelayed(sleepTask, SLEEP_DELAY);
        Bundle extras = new Bundle();
        extras.putBoolean("ACTION_ARGUMENT_SLEEP_MODE", on);
        session.setExtras(extras);
    }

    private class SessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            MutableMediaMetadata track = mediaManager.setCurrent(mediaId);
            // A media id not in the queue gives an error state rather than playing anything.
            if (track != null) play(track);
            else publishError(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR);
        }

        @Override
        public void onPlay() {
            // Only a prepared, paused player resumes in place; in any other state the current
            // track plays again from its start, and with no current track nothing happens.
            if (prepared && state == PlaybackStateCompat.STATE_PAUSED) {
                player.start();
                publishState(PlaybackStateCompat.STATE_PLAYING, position(), false);
            } else if (mediaManager.getCurrent() != null) {
                play(mediaManager.getCurrent());
            }
        }

        @Override
        public void onPause() {
            // Pausing is ignored unless a prepared player is playing.
            if (prepared && state == PlaybackStateCompat.STATE_PLAYING) {
                player.pause();
                publishState(PlaybackStateCompat.STATE_PAUSED, position(), false);
            }
        }

        @Override
        public void onStop() {
            stop();
        }

        @Override
        public void onSkipToNext() {
            skipTo(mediaManager.next(repeatMode));
        }

        @Override
        public void onSkipToPrevious() {
            skipTo(mediaManager.previous(repeatMode));
        }

        @Override
        public void onSeekTo(long position) {
            if (prepared) {
                // Seeks before preparation are dropped; the state is republished unchanged with
                // the new position.
                player.seekTo((int) position);
                publishState(state, position, false);
            }
        }

        @Override
        public void onSetRepeatMode(int mode) {
            // Kept here because completion and skips pass it to MediaManager.next and previous.
            repeatMode = mode;
            session.setRepeatMode(mode);
        }

        @Override
        public void onSetShuffleMode(int mode) {
            // MediaManager rebuilds the play order, keeping the current track current.
            mediaManager.setShuffleMode(mode);
            session.setShuffleMode(mode);
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            if (MediaFeatures.getMuteAction(MediaService.this).equals(action)) {
                // A mute set before preparation is applied in onPrepared; the new flag goes out in
                // the republished state.
                muted = !muted;
                if (prepared) player.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
                publishState(state, position(), false);
            } else if (MediaFeatures.getSleepModeAction(MediaService.this).equals(action)) {
                // Missing extras turn sleep mode off.
                setSleepMode(extras != null && extras.getBoolean("ACTION_ARGUMENT_SLEEP_MODE"));
                publishState(state, position(), false);
            }
        }
    }
}
