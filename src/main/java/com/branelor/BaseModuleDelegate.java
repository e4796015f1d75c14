package com.branelor;

import android.content.Context;
import android.content.Intent;

/**
 * Base of each module's ModuleDelegate: answers a page request with a fragment to embed or an
 * Intent to start; null means the module does not handle the page that way.
 */
public class BaseModuleDelegate {
    public FragmentInfo getPageFragmentInfo(Context context, PageRequest request) {
        return null;
    }

    public Intent getPageIntent(Context context, PageRequest request) {
        return null;
    }
}
