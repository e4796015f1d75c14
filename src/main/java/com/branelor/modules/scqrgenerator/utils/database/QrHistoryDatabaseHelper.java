package com.branelor.modules.scqrgenerator.utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite store of one page's QR history, in one "history" table. Each row is the type, the
 * content written into the code and the name of its image file.
 */
public class QrHistoryDatabaseHelper extends SQLiteOpenHelper implements HistoryCursorSource {
    private static final String TABLE_NAME = "history";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_TYPE = "Type";
    private static final String COLUMN_CONTENT = "Content";
    private static final String COLUMN_IMAGE_NAME = "Img_Name";

    public QrHistoryDatabaseHelper(Context context, String dataBaseName) {
        super(context.getApplicationContext(), dataBaseName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT NOT NULL, %s TEXT, %s TEXT)",
                TABLE_NAME, COLUMN_ID, COLUMN_TYPE, COLUMN_CONTENT, COLUMN_IMAGE_NAME));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds a row and returns its id, or -1 when it could not be written.
     */
    public long insert(String type, String content, String imageName) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TYPE, type);
        values.put(COLUMN_CONTENT, content);
        values.put(COLUMN_IMAGE_NAME, imageName);
        return getWritableDatabase().insert(TABLE_NAME, null, values);
    }

    public void delete(long id) {
        getWritableDatabase().delete(TABLE_NAME, COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * All rows, newest first.
     */
    @Override
    public Cursor queryAll() {
        return getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, COLUMN_ID + " DESC");
    }
}
