/*
 * Stand-in for the support library's MediaSessionCompat, working in the app's process: it keeps
 * the session's state, metadata, extras and modes, hands its controllers' commands to its
 * Callback and tells the controllers' callbacks of each change on the main thread.
 */
package android.support.v4.media.session;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaSessionCompat {
    private final Token token = new Token(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
    final List<MediaControllerCompat.a_2> controllerCallbacks = new CopyOnWriteArrayList<>();
    Callback callback;
    PlaybackStateCompat state;
    MediaMetadataCompat metadata;
    Bundle extras;
    int repeatMode;
    int shuffleMode;
    private boolean active;

    public MediaSessionCompat(Context context, String tag) {
    }

    public Token getSessionToken() {
        return token;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setPlaybackState(final PlaybackStateCompat state) {
        this.state = state;
        notifyControllers(new Notice() {
            public void tell(MediaControllerCompat.a_2 c) { c.a(state); }
        });
    }

    public void setMetadata(final MediaMetadataCompat metadata) {
        this.metadata = metadata;
        notifyControllers(new Notice() {
            public void tell(MediaControllerCompat.a_2 c) { c.a(metadata); }
        });
    }

    public void setExtras(final Bundle extras) {
        this.extras = extras;
        notifyControllers(new Notice() {
            public void tell(MediaControllerCompat.a_2 c) { c.a(extras); }
        });
    }

    public void setRepeatMode(final int repeatMode) {
        this.repeatMode = repeatMode;
        notifyControllers(new Notice() {
            public void tell(MediaControllerCompat.a_2 c) { c.a(repeatMode); }
        });
    }

    public void setShuffleMode(final int shuffleMode) {
        this.shuffleMode = shuffleMode;
        notifyControllers(new Notice() {
            public void tell(MediaControllerCompat.a_2 c) { c.b(shuffleMode); }
        });
    }

    public void release() {
        active = false;
        callback = null;
        controllerCallbacks.clear();
    }

    /** Runs a command of a controller on the main thread, as the session's handler does. */
    void dispatch(final Command command) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) command.run(callback);
            }
        });
    }

    private void notifyControllers(final Notice notice) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (MediaControllerCompat.a_2 c : controllerCallbacks) notice.tell(c);
            }
        });
    }

    interface Notice {
        void tell(MediaControllerCompat.a_2 callback);
    }

    interface Command {
        void run(Callback callback);
    }

    /** The session's commands, as the service receives them. */
    public abstract static class Callback {
        public void onPlay() { }

        public void onPause() { }

        public void onStop() { }

        public void onSkipToNext() { }

        public void onSkipToPrevious() { }

        public void onSeekTo(long position) { }

        public void onSetRepeatMode(int repeatMode) { }

        public void onSetShuffleMode(int shuffleMode) { }

        public void onPlayFromMediaId(String mediaId, Bundle extras) { }

        public void onCustomAction(String action, Bundle extras) { }
    }

    /** Identifies a session; controllers connect through it. */
    public static final class Token {
        final MediaSessionCompat session;

        Token(MediaSessionCompat session) {
            this.session = session;
        }
    }

    /** An item of the session's queue (the player here publishes none). */
    public static final class QueueItem {
    }
}
