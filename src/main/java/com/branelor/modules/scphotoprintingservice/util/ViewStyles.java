/*
 * Applies optional style values from a Bundle: a background color to any view, and a text color to
 * text views. Edit fields also get a half-transparent hint color.
 */
package com.branelor.modules.scphotoprintingservice.util;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class ViewStyles {

    public static void applyBackgroundStyle(View v, Bundle style) {
        if (style == null) return;
        if (style.containsKey("backgroundColor")) {
            int color = style.getInt("backgroundColor");
            v.setBackgroundColor(color);
        }
        String imgURL = style.getString("backgroundImage");
        if (imgURL != null &&  !imgURL.trim().equals("")) {
        }
    }

    public static void applyTextStyle(TextView v, Bundle style) {
        if (style == null) return;
        if (style.containsKey("textColor")) {
            Integer color = style.getInt("textColor");
            v.setTextColor(color);
            if (v instanceof EditText) {
                // The hint keeps the text color's RGB at alpha 127 of 255, about half opacity; for
                // example 0xFF3366CC gives a hint of 0x7F3366CC.
                Integer hintColor = Color.argb(127, Color.red(color), Color.green(color), Color.blue(color));
                ((EditText)v).setHintTextColor(hintColor);
            }
        }
    }
}
