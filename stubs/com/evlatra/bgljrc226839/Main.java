/*
 * Stand-in for the AirPush SDK's Main: startInterstitialAd requests an ad of a type through
 * StandIn and keeps which types are cached; showCachedAd takes a cached one and throws when there
 * is none. There is no ad screen here, so a taken ad shows nothing.
 */
package com.evlatra.bgljrc226839;

import android.app.Activity;

import java.util.EnumSet;
import java.util.Set;

public class Main {
    static Main main;

    private final Activity activity;
    private final Set<AdConfig.AdType> cachedAds = EnumSet.noneOf(AdConfig.AdType.class);
    private boolean smartWallAd;

    public Main(Activity activity) {
        this.activity = activity;
        main = this;
    }

    public void startInterstitialAd(final AdConfig.AdType adType) {
        final String integrationError = StandIn.integrationError(activity);
        final boolean filled = integrationError == null && StandIn.takeFill();
        StandIn.later(() -> {
            if (filled) cachedAds.add(adType);
            AdListener listener = AdConfig.getAdListener();
            if (listener == null) return;
            if (integrationError != null) {
                listener.onIntegrationError(integrationError);
            } else if (filled) {
                listener.onAdCached(adType);
            } else {
                listener.noAdListener();
            }
        });
    }

    public void showCachedAd(AdConfig.AdType adType) {
        if (!cachedAds.remove(adType)) {
            throw new IllegalStateException("No " + adType + " ad cached");
        }
    }

    boolean isSmartwallAd() {
        return smartWallAd;
    }

    void setSmartWallAd(boolean smartWallAd) {
        this.smartWallAd = smartWallAd;
    }

    void saveJson(AdConfig.AdType adType, String json) {
        cachedAds.add(adType);
    }

    boolean saveVideoJson(String vastXml, String videoFile) {
        cachedAds.add(AdConfig.AdType.video);
        return true;
    }

    void deleteJson(AdConfig.AdType adType) {
        cachedAds.remove(adType);
    }

    /** The stand-in schedules no video requests. */
    void setNextVideoAdCall() {
    }
}
