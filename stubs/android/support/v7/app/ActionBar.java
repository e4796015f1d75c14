/*
 * Stand-in for the support library's ActionBar, with the obfuscated members this app calls,
 * handing on to the framework's action bar.
 */
package android.support.v7.app;

import android.content.Context;

public class ActionBar {
    final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** setTitle */
    public void a(CharSequence title) { bar.setTitle(title); }

    /** setDisplayHomeAsUpEnabled */
    public void a(boolean showHomeAsUp) { bar.setDisplayHomeAsUpEnabled(showHomeAsUp); }

    /** setDisplayShowTitleEnabled */
    public void b(boolean showTitle) { bar.setDisplayShowTitleEnabled(showTitle); }

    /** hide */
    public void d() { bar.hide(); }

    public Context getThemedContext() { return bar.getThemedContext(); }
}
