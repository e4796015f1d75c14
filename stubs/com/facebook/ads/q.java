/*
 * Stand-in for the Audience Network's NativeAd (obfuscated name): one ad of a loaded u.
 */
package com.facebook.ads;

public class q implements b_2 {
    q() {
    }
}
