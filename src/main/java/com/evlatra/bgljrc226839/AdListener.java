package com.evlatra.bgljrc226839;

/**
 * Extended by the classes that will receive callbacks from ad components.
 */
public interface AdListener {

    /**
     * This will be called when cache is ready.
     */
    void onAdCached(AdConfig.AdType adType);

    /**
     * This will be called while an advertisement is loading.
     */
    void onAdLoadingListener();

    /**
     * This will be called when advertisement has loaded.
     */
    void onAdLoadedListener();

    /**
     * This will be called when advertisement is expanded in view.
     */
    void onAdExpandedListner();

    /**
     * This will be called when close button is pressed.
     */
    void onCloseListener();

    /**
     * This will be called when advertisement has clicked.
     */
    void onAdClickedListener();

    /**
     * This will be called when advertisement has failed to load.
     */
    void onAdError(String reason);

    /**
     * This will be called on an integration error.
     */
    void onIntegrationError(String message);

    /**
     * This will be called when an advertisement is showing.
     */
    void onAdShowing();

    /**
     * This will be called when an advertisement gets closed
     */
    void onAdClosed();
    
    /**
     * This will be called when no ad is available. 
     */
    void noAdListener();
    
    

}
