package com.branelor;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the page fragments.
 */
public class BaseFragment extends Fragment {
    /** Sets the host's title from a string resource. */
    public void setTitle(int resId) {
        FragmentActivity activity = getActivity();
        if (activity != null) activity.setTitle(resId);
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }
}
