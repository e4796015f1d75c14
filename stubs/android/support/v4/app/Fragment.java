/*
 * Stand-in for the support library's Fragment (android.support.v4.app), with the members this
 * app calls under their obfuscated and real names. Its FragmentManager is the host: each real
 * lifecycle callback calls the obfuscated hook, so overriding either name works.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    FragmentActivity host;
    String tag;
    int containerId;
    boolean added;
    boolean hasOptionsMenu;
    boolean userVisibleHint = true;
    View view;
    Bundle savedState;
    private Bundle arguments;

    public void onAttach(Activity activity) { }

    public void onCreate(Bundle savedInstanceState) { a(savedInstanceState); }

    public void a(Bundle savedInstanceState) { }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }

    public void onViewStateRestored(Bundle savedInstanceState) { k(savedInstanceState); }

    public void k(Bundle savedInstanceState) { }

    public void onStart() { w_(); }

    public void w_() { }

    public void onResume() { K(); }

    public void K() { }

    public void onPause() { h_(); }

    public void h_() { }

    public void onStop() { z_(); }

    public void z_() { }

    public void onDestroy() { x_(); }

    public void x_() { }

    public void onSaveInstanceState(Bundle outState) { b(outState); }

    public void b(Bundle outState) { }

    public void onLowMemory() { }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisibleHint = isVisibleToUser;
        a(isVisibleToUser);
    }

    public void a(boolean isVisibleToUser) { }

    public boolean getUserVisibleHint() { return userVisibleHint; }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { a(menu, inflater); }

    public void a(Menu menu, MenuInflater inflater) { }

    public boolean onOptionsItemSelected(MenuItem item) { return a(item); }

    public boolean a(MenuItem item) { return false; }

    public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { }

    /**
     * With no host this throws NullPointerException; the support Fragment throws
     * IllegalStateException when it is not attached.
     */
    public void startActivity(Intent intent) { host.startActivity(intent); }

    public void startActivityForResult(Intent intent, int requestCode) {
        host.startActivityFromFragment(this, intent, requestCode);
    }

    public final void requestPermissions(String[] permissions, int requestCode) {
        host.requestPermissionsFromFragment(this, permissions, requestCode);
    }

    public final FragmentActivity getActivity() { return host; }

    public final FragmentActivity t() { return getActivity(); }

    public Context getContext() { return host; }

    public final Context r() { return getContext(); }

    public final Resources getResources() {
        if (host == null) throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        return host.getResources();
    }

    public final Resources u() { return getResources(); }

    public final String getString(int resId) { return getResources().getString(resId); }

    public final String c(int resId) { return getString(resId); }

    public final Bundle getArguments() { return arguments; }

    public final Bundle n() { return getArguments(); }

    public void setArguments(Bundle args) { arguments = args; }

    public final void g(Bundle args) { setArguments(args); }

    /**
     * Here the menu is rebuilt on every call; the support Fragment rebuilds it only when the value
     * changes and the fragment is added and not hidden.
     */
    public void setHasOptionsMenu(boolean hasMenu) {
        hasOptionsMenu = hasMenu;
        ax();
    }

    public final void f(boolean hasMenu) { setHasOptionsMenu(hasMenu); }

    /** Asks the host to build its options menu again. */
    public final void ax() {
        if (host != null) host.invalidateOptionsMenu();
    }

    public View getView() { return view; }

    public final View J() { return getView(); }

    public final boolean isAdded() { return host != null && added; }

    public final boolean z() { return isAdded(); }

    /**
     * This stub tests for a parent and has no hidden state; the support Fragment checks the window
     * token and that the fragment is not hidden.
     */
    public final boolean isVisible() {
        return isAdded() && view != null && view.getParent() != null && view.getVisibility() == View.VISIBLE;
    }

    public final boolean D() { return isVisible(); }

    public final String getTag() { return tag; }
}
