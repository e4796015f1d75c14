/*
 * Stand-in for the Audience Network's NativeAdListener (obfuscated name): d(ad) media downloaded.
 */
package com.facebook.ads;

public interface r extends f {
    void d(b_2 ad);
}
