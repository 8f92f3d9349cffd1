/*
 * Keeps one SQLite table of per-layer settings, one row per layer number, with text columns for
 * blending mode, edit, filter, overlay and opacity. onCreate builds the table and seeds row 1, and
 * onUpgrade drops and rebuilds it, so a version bump discards stored rows. Callers add and delete
 * rows by layer number, list the numbers in ascending order, and read or write single columns of
 * one row. Table and column names come from FeedContract.NewsTable, though the raw select queries
 * spell UserManager and the column names out directly.
 */
package com.velvizo.update;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TYPE_UNIQUE = " UNIQUE";
    /**
     * Type suffixes and separator spliced into the CREATE TABLE text; each type starts with a
     * space so it stays apart from the column name.
     */
    private static final String TYPE_TEXT = " TEXT";
    private static final String COMMA_SEP = ",";
    /**
     * Raising this above 1 makes SQLiteOpenHelper call onUpgrade on an existing database, which
     * drops every layer row.
     */
    public static final int DATABASE_VERSION = 1;

    public static final String DATABASE_NAME = "feed.db";

    /**
     * Layer number is the INTEGER PRIMARY KEY, so inserting a number already present fails instead
     * of adding a second row; every other column starts as NULL.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + FeedContract.NewsTable.TABLE_NAME + " (" +
                    FeedContract.NewsTable.COLUMN_NAME_LAYERS+ " INTEGER PRIMARY KEY" +COMMA_SEP +
                    FeedContract.NewsTable.COLUMN_NAME_BLENDMODE + TYPE_TEXT +COMMA_SEP +
                    FeedContract.NewsTable.COLUMN_NAME_EDIT + TYPE_TEXT +COMMA_SEP +
                    FeedContract.NewsTable.COLUMN_NAME_FILTERS + TYPE_TEXT +COMMA_SEP +
                    FeedContract.NewsTable.COLUMN_NAME_OVERLAY + TYPE_TEXT +COMMA_SEP +
                    FeedContract.NewsTable.COLUMN_NAME_OPACITY + TYPE_TEXT +
                    ")";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + FeedContract.NewsTable.TABLE_NAME;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Lets a caller choose the file name, cursor factory, version and error handler instead of
     * feed.db and version 1.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
        // Layer 1, the default active layer, exists from the start, so its filter and edit can be set
        ContentValues first = new ContentValues();
        first.put(FeedContract.NewsTable.COLUMN_NAME_LAYERS, 1);
        db.insert(FeedContract.NewsTable.TABLE_NAME, null, first);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop must come first because the CREATE TABLE text has no IF NOT EXISTS; afterwards
        // only the seeded layer 1 remains.
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    /**
     * Counts layers by fetching every row and taking the cursor's row count; zero means every row,
     * including the seeded layer 1, has been deleted.
     */
    public int getNoOfLayers(){
        String countQuery = "SELECT * FROM " + FeedContract.NewsTable.TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        return cursor.getCount();
    }

    /**
     * Returns layer numbers in ascending order in an array sized to the row count; rows 3, 1, 2
     * give [1, 2, 3], and an empty table gives an empty array.
     */
    public int[] getLayerNos(){
        int[] layers;
        String countQuery = "SELECT * FROM " + FeedContract.NewsTable.TABLE_NAME+ " ORDER BY layer ASC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        layers = new int[cursor.getCount()];
        int i=0;
        if (cursor.moveToFirst()) {
            do {
                // The integer key is read as text and parsed back to an int.
                layers[i] = Integer.parseInt(cursor.getString(cursor.getColumnIndex("layer")));
                i++;
            } while (cursor.moveToNext());
        }
        return layers;
    }

    /**
     * The query selects a single column, so the loop leaves data holding that column's value; null
     * comes back when no row has this number or the filter was never set.
     */
    public String getFilterOnLayer(int layerNo){
        String selectQuery = "SELECT filter FROM UserManager WHERE layer = " + String.valueOf(layerNo);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            String data = null;
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                data = cursor.getString(i);
            }
            return data;
        }
        return null;
    }

    /**
     * Writes the filter on the row whose layer matches; when no row matches, update changes
     * nothing. Closing here means the next call reopens through getWritableDatabase.
     */
    public void setFilterOnLayer(int layerNo, String filterName){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put("filter",filterName);
        db.update(FeedContract.NewsTable.TABLE_NAME, args, "layer="+layerNo, null);
        db.close();
    }

    /**
     * Same lookup as getFilterOnLayer for the edit column, with the value kept in data so the
     * cursor can be closed before returning.
     */
    public String getEditOnLayer(int layerNo){
        String data = null;
        String selectQuery = "SELECT edit FROM UserManager WHERE layer = " + String.valueOf(layerNo);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                data = cursor.getString(i);
            }
        }
        cursor.close();
        return data;
    }

    /**
     * Same as setFilterOnLayer for the edit column, but the database is left open.
     */
    public void setEditOnLayer(int layerNo, String editName){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put("edit",editName);
        db.update(FeedContract.NewsTable.TABLE_NAME, args, "layer="+layerNo, null);
    }

    /**
     * Reads blendingMode for one layer; null when the row is missing or the mode was never set.
     */
    public String getModeOnLayer(int layerNo){
        String selectQuery = "SELECT blendingMode FROM UserManager WHERE layer = " + String.valueOf(layerNo);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            String data = null;
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                data = cursor.getString(i);
            }
            return data;
        }
        return null;
    }

    /**
     * Reads opacity as text for one layer; null when the row is missing or the value was never
     * set.
     */
    public String getOpacityOnLayer(int layerNo){
        String selectQuery = "SELECT opacity FROM UserManager WHERE layer = " + String.valueOf(layerNo);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            String data = null;
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                data = cursor.getString(i);
            }
            return data;
        }
        return null;
    }

    /**
     * Removes the row with this number through a bound argument; other layers keep their numbers,
     * so deleting 2 from 1, 2, 3 leaves 1, 3.
     */
    public void updateDBonLayerDelete(int layerNo) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(FeedContract.NewsTable.TABLE_NAME, FeedContract.NewsTable.COLUMN_NAME_LAYERS + " = ?",
                new String[] { String.valueOf(layerNo) });
        db.close();
    }

    /**
     * Adds an empty row for the given layer number, the one its caller makes the active layer.
     */
    public void addLayerToDB(int layerNo){
        // Since layer is the primary key, a number already in the table makes insert fail and
        // leaves the existing row as it was.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(FeedContract.NewsTable.COLUMN_NAME_LAYERS, layerNo);
        db.insert(FeedContract.NewsTable.TABLE_NAME, null, values);
        db.close(); // Closing database connection

    }
}
