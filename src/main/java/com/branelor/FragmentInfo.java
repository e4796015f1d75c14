package com.branelor;

import android.os.Bundle;

/**
 * Names the fragment class a module delegate wants shown for a page, with its arguments.
 */
public class FragmentInfo {
    private final String fragmentClassName;
    private final Bundle args;

    public FragmentInfo(String fragmentClassName, Bundle args) {
        this.fragmentClassName = fragmentClassName;
        this.args = args;
    }

    public String getClassName() {
        return fragmentClassName;
    }

    public Bundle getArguments() {
        return args;
    }
}
