/*
 * Stand-in for the support library's NestedScrollView: the framework's vertical ScrollView, with
 * the obfuscated member this app calls.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class NestedScrollView extends ScrollView {
    public NestedScrollView(Context context) {
        super(context);
    }

    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** fullScroll */
    public boolean d(int direction) {
        return fullScroll(direction);
    }
}
