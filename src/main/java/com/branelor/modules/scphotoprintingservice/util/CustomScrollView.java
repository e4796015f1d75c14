/*
 * A ScrollView whose scrolling can be turned off: while it is off, it neither takes touches away
 * from its children nor handles them itself.
 */
package com.branelor.modules.scphotoprintingservice.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView whose scrolling can be switched off, e.g. while a request runs.
 */
public class CustomScrollView extends ScrollView {
    /**
     * Scrolling starts on.
     */
    private boolean enableScrolling = true;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEnableScrolling(boolean enableScrolling) {
        this.enableScrolling = enableScrolling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the touches with the children.
        return enableScrolling && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While scrolling is off, the touch is reported as unhandled, so it goes back up to the
        // parent.
        return enableScrolling && super.onTouchEvent(ev);
    }
}
