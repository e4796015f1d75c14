/*
 * Stand-in for the support library's MediaBrowserServiceCompat: a Service whose binder hands its
 * session token to MediaBrowserCompat in the same process.
 */
package android.support.v4.media;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;

public abstract class MediaBrowserServiceCompat extends Service {
    public static final String SERVICE_INTERFACE = "android.media.browse.MediaBrowserService";
    private MediaSessionCompat.Token sessionToken;

    public void setSessionToken(MediaSessionCompat.Token token) {
        sessionToken = token;
    }

    public MediaSessionCompat.Token getSessionToken() {
        return sessionToken;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    class LocalBinder extends Binder {
        MediaSessionCompat.Token getSessionToken() {
            return sessionToken;
        }
    }
}
