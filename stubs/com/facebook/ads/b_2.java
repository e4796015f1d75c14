/*
 * Stand-in for the Audience Network's Ad interface (obfuscated name).
 */
package com.facebook.ads;

public interface b_2 {
}
