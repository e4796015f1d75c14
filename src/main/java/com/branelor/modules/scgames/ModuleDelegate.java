package com.branelor.modules.scgames;

import android.content.Context;
import android.os.Bundle;

import com.branelor.BaseModuleDelegate;
import com.branelor.FragmentInfo;
import com.branelor.PageRequest;

/**
 * Handles only "throwGame" pages. Tab pages get an embedded InfoFragment, other pages the game
 * with their page id, and every other module gets null.
 */
public class ModuleDelegate extends BaseModuleDelegate {

    @Override
    public FragmentInfo getPageFragmentInfo(Context context, PageRequest request) {
        String moduleName = request.getModuleName();
        if (moduleName.equals("throwGame")) {
            String pageId = request.getPageId();
            Bundle fragmentArgs = new Bundle();
            if (pageId.toLowerCase().matches("^tab\\d+.html")) {
                return new FragmentInfo(InfoFragment.class.getName(), fragmentArgs);
            }
            fragmentArgs.putString("pageId", pageId);
            return new FragmentInfo(ThrowGameFragment.class.getName(), fragmentArgs);
        }
        return null;
    }
}
