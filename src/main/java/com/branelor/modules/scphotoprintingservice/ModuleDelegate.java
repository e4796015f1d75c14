/*
 * Routes page requests for the photoPrintingService module. Tab pages get an InfoFragment
 * description, and any page can open MainActivity with its current order in the extras. Other
 * modules get null from both methods.
 */
package com.branelor.modules.scphotoprintingservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.branelor.BaseModuleDelegate;
import com.branelor.FragmentInfo;
import com.branelor.PageRequest;
import com.branelor.modules.scphotoprintingservice.util.OrderPrefs;

public class ModuleDelegate extends BaseModuleDelegate {

    @Override
    public FragmentInfo getPageFragmentInfo(Context context, PageRequest request) {

        String moduleName = request.getModuleName();
        if (moduleName.equals("photoPrintingService")) {
            String pageId = request.getPageId();
            Bundle fragmentArgs = new Bundle();
            // The page id is lowercased and must match the whole pattern. So tab3.html and
            // TAB12.HTML qualify, while index.html gets no fragment.
            if (pageId.toLowerCase().matches("^tab\\d+.html")) {
                return new FragmentInfo(InfoFragment.class.getName(), fragmentArgs);
            } else {
                return null;
            }
        }

        return null;
    }

    @Override
    public Intent getPageIntent(Context context, PageRequest request) {
        String moduleName = request.getModuleName();
        if (moduleName.equals("photoPrintingService")) {
            boolean isPayed = false;
            String orderId = OrderPrefs.getCurrentOrderId(context, request.getPageId());
            // An existing order id keeps its paid state. A missing or empty one is replaced by the
            // id resetOrderId returns, and the order counts as unpaid.
            if (orderId != null && !orderId.isEmpty()) {
                isPayed = OrderPrefs.isOrderPaid(context, request.getPageId());
            } else {
                orderId = OrderPrefs.resetOrderId(context, request.getPageId());
            }
            // This stop-back flag is what lets MainActivity.onBackPressed act on back presses.
            OrderPrefs.setStopBack(context, true);
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putBoolean("current_order_is_paid", isPayed);
            fragmentArgs.putString("current_order_id", orderId);
            fragmentArgs.putString("PAGE_ID",request.getPageId());
            return new Intent(context, MainActivity.class).putExtras(fragmentArgs);
        }

        return null;
    }
}
