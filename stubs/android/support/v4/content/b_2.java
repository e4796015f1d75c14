/*
 * Stand-in for the support library's ContextCompat under its obfuscated name, handing on to
 * the framework.
 */
package android.support.v4.content;

import android.content.Context;

public class b_2 extends ContextCompat {
    /** checkSelfPermission */
    public static int b(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    /** getColor */
    public static int c(Context context, int id) {
        return context.getColor(id);
    }
}
