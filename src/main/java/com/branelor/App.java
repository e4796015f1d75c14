/*
 * Holds app-wide state that is set once at process start. onCreate stores the Application as the
 * shared Context, then reads the bundled settings through AppConfig. It keeps the two test flags
 * and the two ad blocks in static fields for the rest of the app.
 */
package com.branelor;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;

/**
 * The application: keeps the app-wide Context and the ad settings read from the settings file.
 */
public class App extends Application {
    private static Context context;
    public static boolean debugMode;
    public static boolean testMode;
    public static AirPushSettings config;
    public static AdUnitSettings appSettings;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before AppConfig.getInstance(), which builds its instance from
        // App.getContext() and would otherwise get null.
        context = this;
        JSONObject settings = AppConfig.getInstance().getSettings();
        debugMode = settings.optBoolean("debugMode");
        testMode = settings.optBoolean("testMode");
        // A missing "airpush" or "facebook" block gives null here. The settings classes then fall
        // back to an empty object, so their getters return 0 or "".
        config = new AirPushSettings(settings.optJSONObject("airpush"));
        appSettings = new AdUnitSettings(settings.optJSONObject("facebook"));
    }

    /** AirPush credentials and ad type code ("airpush" in the settings file). */
    public static class AirPushSettings {
        private final JSONObject values;

        AirPushSettings(JSONObject values) {
            // Keeping a non-null object lets every getter use the opt methods without null checks.
            this.values = values != null ? values : new JSONObject();
        }

        public int getAppId() {
            return values.optInt("appId");
        }

        public String getApiKey() {
            return values.optString("apiKey");
        }

        public int getAdType() {
            return values.optInt("adType");
        }
    }

    /** Facebook placement ids ("facebook" in the settings file). */
    public static class AdUnitSettings {
        private final JSONObject values;

        AdUnitSettings(JSONObject values) {
            this.values = values != null ? values : new JSONObject();
        }

        public String getNativeBannerAdUnitId() {
            return values.optString("nativeBannerAdUnitId");
        }

        public String getNativeAdUnitId() {
            return values.optString("nativeAdUnitId");
        }
    }
}
