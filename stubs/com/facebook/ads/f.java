/*
 * Stand-in for the Audience Network's AdListener (obfuscated name): a(ad) loaded, b(ad) clicked,
 * c(ad) impression logged, a(ad, error) failed.
 */
package com.facebook.ads;

public interface f {
    void a(b_2 ad);

    void b(b_2 ad);

    void c(b_2 ad);

    void a(b_2 ad, d error);
}
