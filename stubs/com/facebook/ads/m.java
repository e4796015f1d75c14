/*
 * Stand-in for the Audience Network's InterstitialAdListener (obfuscated name): d(ad) displayed,
 * e(ad) dismissed.
 */
package com.facebook.ads;

public interface m extends f {
    void d(b_2 ad);

    void e(b_2 ad);
}
