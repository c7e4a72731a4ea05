/*
 * Keeps a list of unique strings in the records table through RecordDbHelper. addRecord inserts
 * only when hasRecord finds no equal name, getRecords reads every name back, and clear deletes all
 * rows. Each method opens the database, does its work and closes it, reusing the one database
 * field.
 */
package com.pd.politics.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class RecordStore {
    SQLiteDatabase database;
    RecordDbHelper dbHelper;
    public RecordStore(Context context){
        dbHelper = new RecordDbHelper(context);
    }

    public void addRecord(String record){
        if(!hasRecord(record)){
            database = dbHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", record);
            database.insert("records", null, values);
            database.close();
        }
    }

    public void clear(){
        database = dbHelper.getWritableDatabase();
        String sql = "delete from records";
        database.execSQL(sql);
        database.close();
    }

    public List<String> getRecords(){
        List<String> res = new ArrayList<>();
        database = dbHelper.getReadableDatabase();
        // No ORDER BY is given, so the names come back in whatever order SQLite yields.
        Cursor cursor = database.query("records", null, null, null, null, null, null);

        while (cursor.moveToNext()){
            res.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        }
        database.close();
        cursor.close();
        return res;
    }

    /**
     * Scans every row and compares names with equals, so matching is exact and case-sensitive. A
     * null record throws NullPointerException, and an empty table gives false.
     */
    public boolean hasRecord(String record){
        database = dbHelper.getReadableDatabase();
        boolean has = false;
        Cursor cursor = database.query("records", null, null, null, null, null, null);
        while (cursor.moveToNext()){
            if (record.equals(cursor.getString(cursor.getColumnIndexOrThrow("name")))){
                has = true;
            }
        }
        database.close();
        cursor.close();
        return has;
    }
}
