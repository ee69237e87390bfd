/*
 * Reads values from the SQLite key-value store that an older build of the game left behind. init
 * opens jsb.sqlite through the nested open helper, creating the file and its data table when they
 * are absent, and keeps the handle in a static field. getItem then looks keys up through that
 * handle, so init must run first.
 */
package com.pridarel.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

/**
 * Cocos2dxLocalStorage
 * 读取游戏旧版 (Cocos2d-x) 留下的本地数据: jsb.sqlite 的 data 表
 */
public class Cocos2dxLocalStorage {
    private static final String TAG = "Cocos2dxLocalStorage";
    private static final String DATABASE_NAME = "jsb.sqlite";
    private static final String TABLE_NAME = "data";
    private static final int DATABASE_VERSION = 1;

    private static SQLiteDatabase mDatabase;

    /** Opens the store, creating it when the old build left none. */
    public static void init() {
        Context context = UnityPlayerActivity.getContext();
        mDatabase = new DBOpenHelper(context).getWritableDatabase();
    }

    /** The stored value of key, or null when there is none. */
    public static String getItem(String key) {
        String value = null;
        // The key is bound as a query argument; only the constant table name is concatenated into
        // the SQL.
        Cursor cursor = mDatabase.rawQuery("select value from " + TABLE_NAME + " where key=?", new String[]{key});
        try {
            // key is the table's primary key, so at most one row comes back; when none does, value
            // stays null.
            if (cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
        } finally {
            // Closing in finally releases the cursor even when reading the column throws.
            cursor.close();
        }
        return value;
    }

    private static class DBOpenHelper extends SQLiteOpenHelper {
        DBOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(key TEXT PRIMARY KEY,value TEXT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);
        }
    }
}
