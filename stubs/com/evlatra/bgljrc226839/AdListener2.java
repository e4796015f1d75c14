/*
 * Stand-in for the AirPush SDK's listener of video requests: an AdListener that also hears VAST
 * errors.
 */
package com.evlatra.bgljrc226839;

interface AdListener2 extends AdListener {
    void onVastError(int code, String message);
}
