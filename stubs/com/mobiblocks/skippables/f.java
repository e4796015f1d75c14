/*
 * Stand-in for the Skippables ad size (obfuscated name), in dp: a the banner, c the wider banner,
 * d and e the leaderboards for large tablets; b() is the width.
 */
package com.mobiblocks.skippables;

public class f {
    public static final f a = new f(320, 50);
    public static final f c = new f(468, 60);
    public static final f d = new f(728, 90);
    public static final f e = new f(728, 90);

    private final int width;
    final int height;

    private f(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int b() {
        return width;
    }
}
