package com.branelor.modules.scqrgenerator.utils.database;

import android.database.Cursor;

/**
 * Gives the history rows, with the columns _id, Type, Content and Img_Name. Never null.
 */
public interface HistoryCursorSource {
    Cursor queryAll();
}
