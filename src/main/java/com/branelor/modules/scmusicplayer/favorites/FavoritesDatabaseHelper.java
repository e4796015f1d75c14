/*
 * Keeps favorite songs in a local SQLite table, one row per triple of favorites list id, category
 * id and song id, behind one shared helper. getInstance sets the database file name from a module
 * token and builds the helper once. The other methods then read rows by list, or by list and
 * category, add a row only when the same triple is absent, and delete matching rows. Each query
 * closes its cursor and logs failures instead of throwing, so on error callers get an empty or
 * partial list, or false.
 */
package com.branelor.modules.scmusicplayer.favorites;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.branelor.modules.scmusicplayer.media.FavoriteItem;

import java.util.ArrayList;
import java.util.List;

public class FavoritesDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "FavoritesDatabaseHelper";
    private static FavoritesDatabaseHelper instance;

    private FavoritesDatabaseHelper(Context ctx) {
        super(ctx, databaseName, null, 1);
    }

    /**
     * The constructor reads this through super, so getInstance must assign it before building the
     * helper; a later assignment does not rename the database the existing instance already
     * opened.
     */
    private static String databaseName = "noName";


    /**
     * Synchronized so that two threads cannot both see a null instance and build two helpers. The
     * token from the first call fixes the file: token "abc" gives "abc_fav_database.db", and calls
     * with other tokens return that same helper.
     */
    public static synchronized FavoritesDatabaseHelper getInstance(Context context, String moduleToken) {
        String suffix = "_fav_database.db";
        databaseName = moduleToken + suffix;
        if (instance == null) {
            instance = new FavoritesDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }


    /**
     * Returns all favorites stored under the given favorites list id.
     */
    List<FavoriteItem> getFavorites(String favId) {
        List<FavoriteItem> favoriteItems = new ArrayList<>();

        final String favorites_table_name = "favorites";
        final String favorites_column_fav_name = "fav_id";
        final String favorites_column_categ_id = "categ_id";
        final String favorites_column_song_id = "song_id";

        // Only the fixed table and column names go through String.format; the list id is bound as
        // a query parameter.
        String query = String.format("SELECT * FROM  %s WHERE %s = ? ", favorites_table_name, favorites_column_fav_name);

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, new String[]{favId});
            // moveToFirst is false on an empty result, so no matching rows leaves the list empty.
            if (cursor.moveToFirst()) {
                do {
                    String categIdDb = cursor.getString(cursor.getColumnIndex(favorites_column_categ_id));
                    String songId = cursor.getString(cursor.getColumnIndex(favorites_column_song_id));
                    favoriteItems.add(new FavoriteItem(favId, categIdDb, songId));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure, including getString on -1 when getColumnIndex finds no such column, is
            // logged, and the items read so far are still returned.
            Log.e(TAG, "Error when read all", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return favoriteItems;
    }

    /**
     * Same as getFavorites but also filtered by category; each item takes its category from the
     * argument, since the WHERE clause makes the row's value equal to it.
     */
    List<FavoriteItem> getFavoritesByCategory(String favId, String categId) {
        List<FavoriteItem> favoriteItems = new ArrayList<>();

        final String favorites_table_name = "favorites";
        final String favorites_column_fav_name = "fav_id";
        final String favorites_column_categ_id = "categ_id";
        final String favorites_column_song_id = "song_id";

        String query = String.format("SELECT * FROM  %s WHERE %s = ?  AND %s = ?", favorites_table_name, favorites_column_fav_name, favorites_column_categ_id);


        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, new String[]{favId, categId});
            if (cursor.moveToFirst()) {
                do {
                    String songId = cursor.getString(cursor.getColumnIndex(favorites_column_song_id));
                    favoriteItems.add(new FavoriteItem(favId, categId, songId));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "Error when read all", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return favoriteItems;
    }


    /**
     * Returns true only when a row was inserted; an existing identical triple yields false without
     * writing. The table has no unique constraint, so this check is what keeps a triple from being
     * stored twice.
     */
    boolean addFavorite(String favId, String categId, String songId) {
        boolean result = false;

        if (!isFavorite(favId, categId, songId)) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            final String favorites_table_name = "favorites";
            final String favorites_column_fav_name = "fav_id";
            final String favorites_column_categ_id = "categ_id";
            final String favorites_column_song_id = "song_id";
            try {
                ContentValues values = new ContentValues();
                values.put(favorites_column_fav_name, favId);
                values.put(favorites_column_categ_id, categId);
                values.put(favorites_column_song_id, songId);
                // insertOrThrow raises on failure, so the catch skips setTransactionSuccessful and
                // endTransaction rolls the insert back.
                db.insertOrThrow(favorites_table_name, null, values);
                db.setTransactionSuccessful();
                result = true;
            } catch (Exception e) {
                Log.e(TAG, "Error while trying to add", e);
            } finally {
                db.endTransaction();

            }
        }
        return result;
    }

    boolean isFavorite(String favId, String categId, String songId) {
        boolean result = false;

        SQLiteDatabase db = getReadableDatabase();
        final String favorites_table_name = "favorites";
        final String favorites_column_fav_name = "fav_id";
        final String favorites_column_categ_id = "categ_id";
        final String favorites_column_song_id = "song_id";
        // EXISTS yields exactly one row holding 1 or 0, so reading column 0 of the first row is
        // enough; on any error the result stays false.
        String query = String.format("SELECT EXISTS(SELECT 1 FROM  %s WHERE %s = ? AND %s = ? AND %s = ? LIMIT 1)", favorites_table_name, favorites_column_fav_name, favorites_column_categ_id, favorites_column_song_id);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, new String[]{favId, categId, songId});
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0) != 0;
            }
        } catch (Exception e) {
            Log.e(TAG, "Error while trying check exist", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // No method here reads the autoincrement id; rows are matched only on the three text
        // columns.
        String favoritesTable = "CREATE TABLE favorites(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "fav_id TEXT, categ_id TEXT, song_id TEXT " +
                ")";
        db.execSQL(favoritesTable);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops and recreates the table, so every stored favorite is lost on a version change.
        if (oldVersion != newVersion) {
            db.execSQL("DROP TABLE IF EXISTS favorites");
            onCreate(db);
        }
    }

    /**
     * Returns true whenever the delete does not throw, even when no row matched; the delete
     * removes every row carrying the triple.
     */
    boolean removeFavorite(String favId, String categId, String songId) {
        boolean result = true;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        final String favorites_table_name = "favorites";
        final String favorites_column_fav_name = "fav_id";
        final String favorites_column_categ_id = "categ_id";
        final String favorites_column_song_id = "song_id";
        try {
            db.delete(favorites_table_name, favorites_column_fav_name + " = " + " ? " + " AND " + favorites_column_categ_id + " = ?" + " AND " + favorites_column_song_id + " = ? ",
                    new String[]{favId, categId, songId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "Error while trying to add", e);
            result = false;
        } finally {
            db.endTransaction();
        }
        return result;
    }
}
