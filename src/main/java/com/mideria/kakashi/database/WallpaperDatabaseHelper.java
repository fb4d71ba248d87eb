/*
 * Stores favourite wallpapers in a one-table SQLite database, where each row pairs an
 * auto-assigned integer id with an image file name. Adding, listing, looking up and removing
 * favourites each get the database through getWritableDatabase, and add and remove close it again
 * afterwards. getAllData turns rows into ModelHome items, while getFavRow returns
 * ItemWallpaperFavourite rows that match one name. The nested DatabaseManager enum is a
 * process-wide singleton that opens and closes its own helper's connection on demand.
 */
package com.mideria.kakashi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mideria.kakashi.model.ItemWallpaperFavourite;
import com.mideria.kakashi.model.ModelHome;

import java.util.ArrayList;
import java.util.List;

public class WallpaperDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade drop and recreate the table, which discards every saved
     * favourite.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "favourite_wallpaper";

    // Table Names
    private static final String TABLE_NAME = "tbl_favorite_wallpaper";

    // Column names
    private static final String KEY_ID = "id";
    /**
     * Holds the wallpaper's file name, taken from ModelHome.home_url. Lookups and deletes match on
     * it exactly.
     */
    private static final String KEY_IMAGE_URL = "imageName";


    public WallpaperDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /**
     * INSTANCE is created once per process. init replaces dbHelper on every call but only opens a
     * connection when the flag says none is open. A second init without closeDatabase therefore
     * keeps the first connection, while dbHelper points at a new, unopened helper.
     */
    public enum DatabaseManager {
        INSTANCE;
        WallpaperDatabaseHelper dbHelper;
        private boolean isDbClosed = true;
        private SQLiteDatabase db;

        public void init(Context context) {
            dbHelper = new WallpaperDatabaseHelper(context);

            if (isDbClosed) {
                isDbClosed = false;
                db = dbHelper.getWritableDatabase();
            }

        }

        public boolean isDatabaseClosed() {
            return isDbClosed;
        }

        public void closeDatabase() {

            // Closing happens only when the flag shows open and a connection exists, so repeated
            // calls do nothing. The flag is flipped before closing, so isDatabaseClosed reports
            // true afterwards.
            if (isDbClosed == false && db != null) {
                isDbClosed = true;
                db.close();
                dbHelper.close();
            }

        }

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // An id declared INTEGER PRIMARY KEY aliases SQLite's rowid, so inserts that omit it get a
        // number automatically. imageName has no unique constraint, so the same name can be stored
        // more than once.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_IMAGE_URL + " TEXT"
                + ")";

        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Inserts only the name and lets SQLite fill in the id. Calling it twice for one wallpaper
     * creates two rows.
     */
    public void AddtoFavorite(ModelHome fav) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_IMAGE_URL, fav.home_url);
        // insert row
        db.insert(TABLE_NAME, null, values);
        db.close();

    }

    public ArrayList<ModelHome> getAllData() {

        ArrayList<ModelHome> fetchdata = new ArrayList<>();
        // Sorting by id ascending returns favourites in the order they were added, since SQLite
        // normally gives each new row a larger id.
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " ORDER BY " + KEY_ID + " ASC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor.moveToFirst()) {
            do {
                // Column 1 is imageName. Its value minus the last four characters is the first
                // constructor argument, so "sky.jpg" gives "sky", followed by the full name, 0 and
                // null.
                ModelHome wallpaper = new ModelHome(removeLastChar(cursor.getString(1)), cursor.getString(1), 0, null);
                fetchdata.add(wallpaper);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return fetchdata;

    }

    /**
     * Strips the last four characters; a name shorter than four characters makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private String removeLastChar(String s) {
        return s.substring(0, s.length() - 4);
    }

    /**
     * Returns every row whose imageName equals the argument, one item per row. An empty list means
     * no row has that name, and duplicates yield several items. A null argument is turned into the
     * text "null" by String.valueOf and matched as such.
     */
    public List<ItemWallpaperFavourite> getFavRow(String imageUrl) {

        List<ItemWallpaperFavourite> fetchdata = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE imageName=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(imageUrl)});

        if (cursor.moveToFirst()) {
            do {
                ItemWallpaperFavourite wallpaper = new ItemWallpaperFavourite();
                // Column 0 is the id, read as text and parsed back into an int.
                wallpaper.setId(Integer.parseInt(cursor.getString(0)));
                wallpaper.setImageUrl(cursor.getString(1));
                fetchdata.add(wallpaper);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return fetchdata;

    }

    /**
     * Deletes every row with this name, so duplicates added by AddtoFavorite are all removed at
     * once.
     */
    public void RemoveFav(ModelHome fav) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, KEY_IMAGE_URL + " = ?", new String[]{String.valueOf(fav.home_url)});
        db.close();

    }

}
