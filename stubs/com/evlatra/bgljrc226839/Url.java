/*
 * Stand-in for the AirPush SDK's request URLs. There is no ad server here: build gives the
 * request's key and path, which VastRequest does not fetch.
 */
package com.evlatra.bgljrc226839;

import android.content.Context;

final class Url {
    enum UrlKey { videoreq }

    static void init(Context context) {
    }

    static String build(UrlKey key, String path) {
        return key.name() + "/" + path;
    }
}
