/*
 * Stand-in for the AirPush SDK's request callback: requestAd() starts, onAdResponse(result) ends.
 */
package com.evlatra.bgljrc226839;

interface AsyncCallback<T> {
    void requestAd();

    void onAdResponse(T result);
}
