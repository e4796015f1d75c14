/*
 * Stand-in for the Skippables SDK entry (obfuscated name): a(context) initialises it, which the
 * stand-in does not need.
 */
package com.mobiblocks.skippables;

import android.content.Context;

public class i {
    public static void a(Context context) {
    }
}
