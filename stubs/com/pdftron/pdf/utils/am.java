/*
 * Stand-in for PDFTron's utils class (obfuscated am): hiding the soft keyboard.
 */
package com.pdftron.pdf.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class am {
    /** hideSoftKeyboard */
    public static void b(Context context, View view) {
        InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (keyboard != null && view != null) keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
