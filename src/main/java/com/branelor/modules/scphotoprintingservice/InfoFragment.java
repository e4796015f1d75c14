/*
 * Inflates the info layout with no title or state. ModuleDelegate returns it for tab pages, and
 * MainActivity adds it on a tab launch.
 */
package com.branelor.modules.scphotoprintingservice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branelor.BaseFragment;

public class InfoFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutIds.scphotoprintingservice_info_fragment, container, false);
    }
}
