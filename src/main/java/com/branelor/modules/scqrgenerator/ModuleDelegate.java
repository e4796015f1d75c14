/*
 * Builds the fragment description for a QR generator page: a QrGeneratorFragment whose arguments
 * carry the page id, the module id and a database file name specific to the account, app and page.
 */
package com.branelor.modules.scqrgenerator;

import android.content.Context;
import android.os.Bundle;

import com.branelor.AppConfig;
import com.branelor.BaseModuleDelegate;
import com.branelor.FragmentInfo;
import com.branelor.PageRequest;
import com.branelor.modules.scqrgenerator.ui.fragments.QrGeneratorFragment;

public class ModuleDelegate extends BaseModuleDelegate {
    @Override
    public FragmentInfo getPageFragmentInfo(Context context, PageRequest request) {
        AppConfig config = AppConfig.getInstance();
        // For example, account "a1", app "b2" and page "p3" give "a1_b2_p3_QrItems.db", so each
        // page keeps its own history database.
        final String DATA_BASE_NAME = config.getAccountId() + "_" + config.getAppId() + "_" + request.getPageId() + "_QrItems.db";

        Bundle args = new Bundle();
        args.putString("PAGE_ID", request.getPageId());
        args.putString("MODULE_ID", request.getModuleId());
        args.putString("DATA_BASE_NAME" , DATA_BASE_NAME);

        return new FragmentInfo(QrGeneratorFragment.class.getName(), args);
    }
}
