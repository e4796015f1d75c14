/*
 * Stand-in for the Skippables ad listener (obfuscated name): a() the ad closed, a(errorCode) the
 * load failed. Both do nothing unless overridden.
 */
package com.mobiblocks.skippables;

public abstract class c_2 {
    public void a() {
    }

    public void a(int errorCode) {
    }
}
