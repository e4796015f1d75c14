package com.branelor.modules.scqrgenerator.utils;

import com.branelor.modules.scqrgenerator.R;

/**
 * One icon per QR type, in the order of the type list (scqrgenerator_options).
 */
public class QrIcons {
    private static final int[] ICONS = {
            R.drawable.scqrgenerator_icon_profile,
            R.drawable.scqrgenerator_icon_text,
            R.drawable.scqrgenerator_icon_url,
            R.drawable.scqrgenerator_icon_sms,
            R.drawable.scqrgenerator_icon_email,
            R.drawable.scqrgenerator_icon_phone,
            R.drawable.scqrgenerator_icon_location
    };

    public static int getIconResId(int optionIndex) {
        return ICONS[optionIndex];
    }
}
