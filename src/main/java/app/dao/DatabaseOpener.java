/*
 * Opens or creates a SQLite database at an absolute path and returns null instead of throwing on
 * SQLiteException; each DAO method checks for that null and returns early.
 */
package app.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

public class DatabaseOpener {
	
	public static SQLiteDatabase openDatabase(String dbPath) {
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
		} catch (SQLiteException e) {
			Log.e(" openOrCreateDatabase ", e.toString());
		}
		return db;
	}
}
