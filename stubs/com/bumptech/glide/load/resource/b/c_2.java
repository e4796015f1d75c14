/*
 * Stand-in for Glide's DrawableTransitionOptions under its obfuscated name: how a loaded image
 * replaces the placeholder.
 */
package com.bumptech.glide.load.resource.b;

public class c_2 {
    /** Cross-fade time in ms; 0 shows the image at once. */
    public final int duration;

    public c_2() {
        this(0);
    }

    private c_2(int duration) {
        this.duration = duration;
    }

    /** withCrossFade */
    public static c_2 c() {
        return new c_2(300);
    }
}
