/*
 * Stores search keywords in a one-table SQLite database. addRecords writes a keyword,
 * getRecordsByNumber reads the newest ones by descending id, and deleteAllRecords empties the
 * table. Recency is carried only by the AUTOINCREMENT id.
 */
package com.dormenex.userside.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history in SQLite: one row per keyword, the latest first.
 */
public class RecordsDao extends SQLiteOpenHelper {
    private static final int MAX = 10;

    public RecordsDao(Context context) {
        super(context, "records.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE records (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Saves a keyword; searching it again moves it to the front. */
    public void addRecords(String keyword) {
        SQLiteDatabase db = getWritableDatabase();
        // name is UNIQUE, so the old row is deleted before the insert, or a repeated keyword would
        // fail. The fresh row gets a higher id: adding a, b, then a leaves b at id 2 and a at id
        // 3, which are read back as a, b.
        db.execSQL("DELETE FROM records WHERE name = ?", new Object[]{keyword});
        db.execSQL("INSERT INTO records (name) VALUES (?)", new Object[]{keyword});
    }

    /** The latest keywords, newest first, in a new list. */
    public List<String> getRecordsByNumber() {
        List<String> list = new ArrayList<>();
        // Only this read is capped at MAX, so older rows stay in the table. rawQuery binds only
        // strings, which is why MAX goes through String.valueOf.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT name FROM records ORDER BY id DESC LIMIT ?", new String[]{String.valueOf(MAX)});
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void deleteAllRecords() {
        getWritableDatabase().execSQL("DELETE FROM records");
    }
}
