/*
 * Shows the error layout under the error title. MainActivity places it when the page's XML
 * configuration cannot be read, in place of the order screens.
 */
package com.branelor.modules.scphotoprintingservice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branelor.BaseFragment;

public class ErrorFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setTitle(AppResources.StringIds.scphotoprintingservice_error_fragment_title);
        return inflater.inflate(AppResources.LayoutIds.scphotoprintingservice_fragment_error, container, false);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        this.f(true);
    }
}
