/*
 * Stand-in for the support library's MediaControllerCompat, working in the app's process: it reads
 * a session's state through its Token and sends it commands through h (TransportControls), with
 * the obfuscated names this app calls. An activity keeps one controller, as on the framework.
 */
package android.support.v4.media.session;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class MediaControllerCompat {
    private static final Map<Activity, MediaControllerCompat> controllers = new WeakHashMap<>();
    private final MediaSessionCompat.Token token;
    private final MediaSessionCompat session;
    private final h controls;

    public MediaControllerCompat(Context context, MediaSessionCompat.Token token) throws RemoteException {
        if (token == null) throw new IllegalArgumentException("sessionToken must not be null");
        this.token = token;
        this.session = token.session;
        this.controls = new h(session);
    }

    /** getMediaController */
    public static MediaControllerCompat a(Activity activity) {
        return controllers.get(activity);
    }

    /** setMediaController */
    public static void a(Activity activity, MediaControllerCompat controller) {
        controllers.put(activity, controller);
    }

    /** getTransportControls */
    public h a() { return controls; }

    /** getPlaybackState */
    public PlaybackStateCompat b() { return session.state; }

    /** getMetadata */
    public MediaMetadataCompat c() { return session.metadata; }

    /** getExtras */
    public Bundle d() { return session.extras; }

    /** getRepeatMode */
    public int e() { return session.repeatMode; }

    /** getShuffleMode */
    public int f() { return session.shuffleMode; }

    /** getSessionToken */
    public MediaSessionCompat.Token g() { return token; }

    /** registerCallback */
    public void a(a_2 callback) {
        // A null callback is added here without a check, unlike the support library, whose
        // registerCallback and unregisterCallback throw IllegalArgumentException for null.
        if (!session.controllerCallbacks.contains(callback)) session.controllerCallbacks.add(callback);
    }

    /** unregisterCallback */
    public void b(a_2 callback) {
        session.controllerCallbacks.remove(callback);
    }

    /** Callback: the session's changes, told on the main thread. */
    public abstract static class a_2 {
        /** onRepeatModeChanged */
        public void a(int repeatMode) { }

        /** onExtrasChanged */
        public void a(Bundle extras) { }

        /** onMetadataChanged */
        public void a(MediaMetadataCompat metadata) { }

        /** onPlaybackStateChanged */
        public void a(PlaybackStateCompat state) { }

        /** onQueueChanged */
        public void a(List<MediaSessionCompat.QueueItem> queue) { }

        /** onShuffleModeChanged */
        public void b(int shuffleMode) { }
    }

    /** TransportControls (real name): playFromMediaId is the one member called under it. */
    public abstract static class TransportControls {
        /** playFromMediaId */
        public abstract void a(String mediaId, Bundle extras);
    }

    /** TransportControls (obfuscated name): commands handed to the session's callback. */
    public static class h extends TransportControls {
        private final MediaSessionCompat session;

        h(MediaSessionCompat session) {
            this.session = session;
        }

        /** play */
        public void a() {
            session.dispatch(new MediaSessionCompat.Command() {
                public void run(MediaSessionCompat.Callback c) { c.onPlay(); }
            });
        }

        /** pause */
        public void b() {
            session.dispatch(new MediaSessionCompat.Command() {
                public void run(MediaSessionCompat.Callback c) { c.onPause(); }
            });
        }

        /** stop */
        public void c() {
            session.dispatch(new MediaSessionCompat.Command() {
                public void run(MediaSessionCompat.Callback c) { c.onStop(); }
            });
        }

        /** skipToNext */
        public void d() {
            session.dispatch(new MediaSessionCompat.Command() {
                public void run(MediaSessionCompat.Callback c) { c.onSkipToNext(); }
            });
        }

        /** skipToPrevious */
        public void e() {
            session.dispatch(new MediaSessionCompat.Command() {
                public void run(MediaSessionCompat.Callback c) { c.onSkipToPrevious(); }
            });
        }

        /** seekTo */
        public void a(final long position) {
            session.dispatch(new MediaSessionCompat.Command() {
                public void run(MediaSessionCompat.Callback c) { c.onSeekTo(position); }
            });
        }

        /** setRepeatMode */
        public void a(final int repeatMode) {
            session.dispatch(new MediaSessionCompat.Command() {
                public void run(MediaSessionCompat.Callback c) { c.onSetRepeatMode(repeatMode); }
            });
        }

        /** setShuffleMode */
        public void b(final int shuffleMode) {
            session.dispatch(new MediaSessionCompat.Command() {
                public void run(MediaSessionCompat.Callback c) { c.onSetShuffleMode(shuffleMode); }
            });
        }

        /** playFromMediaId */
        @Override
        public void a(final String mediaId, final Bundle extras) {
            session.dispatch(new MediaSessionCompat.Command() {
                public void run(MediaSessionCompat.Callback c) { c.onPlayFromMediaId(mediaId, extras); }
            });
        }

        /** sendCustomAction */
        public void b(final String action, final Bundle extras) {
            session.dispatch(new MediaSessionCompat.Command() {
                public void run(MediaSessionCompat.Callback c) { c.onCustomAction(action, extras); }
            });
        }
    }
}
