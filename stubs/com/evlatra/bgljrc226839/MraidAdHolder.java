/*
 * Stand-in for the AirPush SDK's holder of the rich media ad that AdActivity shows.
 */
package com.evlatra.bgljrc226839;

final class MraidAdHolder {
    private static Object ad;

    static Object getAd() {
        return ad;
    }

    static void setAd(Object ad) {
        MraidAdHolder.ad = ad;
    }
}
