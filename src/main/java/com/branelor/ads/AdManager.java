package com.branelor.ads;

import com.branelor.AppConfig;

/**
 * The app's ad switch: with "adsDisabled" set in the settings file, the ad helpers show nothing.
 */
public class AdManager {
    private static AdManager instance;

    public static synchronized AdManager getInstance() {
        if (instance == null) instance = new AdManager();
        return instance;
    }

    public boolean areAdsDisabled() {
        return AppConfig.getInstance().areAdsDisabled();
    }
}
