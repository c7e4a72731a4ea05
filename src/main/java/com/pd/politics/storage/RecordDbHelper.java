package com.pd.politics.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the politics search history: the "records" table RecordStore keeps its search
 * words in, one per row in "name".
 */
public class RecordDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "politics_search_records.db";
    /**
     * Raising this calls onUpgrade, which does nothing, so the table keeps its old shape.
     */
    private static final int DB_VERSION = 1;

    public RecordDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet. The autoincrement id keeps the
        // order the words were added in.
        db.execSQL("create table if not exists records (id integer primary key autoincrement, name text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
