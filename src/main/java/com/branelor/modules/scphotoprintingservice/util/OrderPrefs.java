package com.branelor.modules.scphotoprintingservice.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the print orders' state in shared preferences: per page the current order id, its paid
 * flag and saved JSON (e.g. the charge data); app-wide the back-key and payment flags.
 */
public class OrderPrefs {
    private static final String PREFS_NAME = "SCPhotoPrintingService";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getCurrentOrderId(Context context, String pageId) {
        return prefs(context).getString(pageId + "_orderId", null);
    }

    /** Starts a new, unpaid order for the page and returns its id. */
    public static String resetOrderId(Context context, String pageId) {
        String orderId = System.currentTimeMillis() + "_" + RandomStrings.randomString(8).replace("-", "");
        prefs(context).edit()
                .putString(pageId + "_orderId", orderId)
                .putBoolean(pageId + "_orderPaid", false)
                .commit();
        return orderId;
    }

    public static boolean isOrderPaid(Context context, String pageId) {
        return prefs(context).getBoolean(pageId + "_orderPaid", false);
    }

    /** Marks the page's current order as paid. */
    public static void finishOrder(Context context, String pageId) {
        prefs(context).edit().putBoolean(pageId + "_orderPaid", true).commit();
    }

    public static void setPaymentCompleted(Context context, boolean completed) {
        prefs(context).edit().putBoolean("paymentCompleted", completed).commit();
    }

    public static void setStopBack(Context context, boolean stopBack) {
        prefs(context).edit().putBoolean("stopBack", stopBack).commit();
    }

    public static boolean getStopBack(Context context) {
        return prefs(context).getBoolean("stopBack", true);
    }

    public static boolean saveJson(Context context, JSONObject json, String key, String pageId) {
        return prefs(context).edit().putString(pageId + "_" + key, json.toString()).commit();
    }

    /** The JSON saved under the key, or an empty object when there is none. */
    public static JSONObject getOrderJson(Context context, String key, String pageId) {
        try {
            return new JSONObject(prefs(context).getString(pageId + "_" + key, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
