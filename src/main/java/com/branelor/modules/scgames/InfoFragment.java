/*
 * Shows the game info screen by inflating its layout without attaching it to the container, and
 * keeps no state of its own.
 */
package com.branelor.modules.scgames;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branelor.BaseFragment;

/**
 * This fragment displays the game info layout
 */
public class InfoFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.scgames_info_fragment, container, false);
    }
}
