/*
 * An ad that preload fetches ahead and show later displays.
 */
package com.branelor.ads.airpush;

public interface PreloadableAd {
    void preload();
    boolean show();
}
