/*
 * Stand-in for the support library's MediaBrowserCompat: binds to a MediaBrowserServiceCompat of
 * the app's own process and hands on the service's session token, with the obfuscated names this
 * app calls.
 */
package android.support.v4.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;

public class MediaBrowserCompat {
    private final Context context;
    private final ComponentName serviceComponent;
    private final b_2 callback;
    private MediaSessionCompat.Token token;
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            token = binder instanceof MediaBrowserServiceCompat.LocalBinder
                    ? ((MediaBrowserServiceCompat.LocalBinder) binder).getSessionToken() : null;
            if (token != null) callback.a();
            else callback.c();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            token = null;
            callback.b();
        }
    };

    public MediaBrowserCompat(Context context, ComponentName serviceComponent, b_2 callback, Bundle rootHints) {
        // rootHints is dropped here, unlike the support library, which hands it to the service on
        // connecting.
        this.context = context;
        this.serviceComponent = serviceComponent;
        this.callback = callback;
    }

    /** connect */
    public void a() {
        Intent intent = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(serviceComponent);
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        if (!bound) callback.c();
    }

    /** disconnect */
    public void b() {
        if (bound) context.unbindService(connection);
        bound = false;
        token = null;
    }

    /** getSessionToken */
    public MediaSessionCompat.Token c() {
        return token;
    }

    /** ConnectionCallback */
    public static class b_2 {
        /** onConnected */
        public void a() { }

        /** onConnectionSuspended */
        public void b() { }

        /** onConnectionFailed */
        public void c() { }
    }
}
