/*
 * Stand-in for the AirPush SDK's AdConfig: the app's settings for the stand-in SDK.
 */
package com.evlatra.bgljrc226839;

public final class AdConfig {
    public enum AdType { smartwall, interstitial, appwall, video, overlay }

    private static int appId;
    private static String apiKey;
    private static boolean cachingEnabled;
    private static boolean testMode;
    private static AdListener adListener;

    public static void setAppId(int appId) {
        AdConfig.appId = appId;
    }

    public static void setApiKey(String apiKey) {
        AdConfig.apiKey = apiKey;
    }

    public static void setCachingEnabled(boolean cachingEnabled) {
        AdConfig.cachingEnabled = cachingEnabled;
    }

    public static void setTestMode(boolean testMode) {
        AdConfig.testMode = testMode;
    }

    public static void setAdListener(AdListener adListener) {
        AdConfig.adListener = adListener;
    }

    static AdListener getAdListener() {
        return adListener;
    }

    static boolean isTestMode() {
        return testMode;
    }

    static boolean isCachingEnabled() {
        return cachingEnabled;
    }
}
