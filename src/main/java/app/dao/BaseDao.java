/*
 * Shared helpers for the DAOs: checking sqlite_master for a table by name, and dropping each
 * listed table that exists.
 */
package app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BaseDao {
	
	public BaseDao() {
	}
	
	public void dropTables(SQLiteDatabase db, String[] tables) {
		for(int i = 0; i < tables.length; i++) {
			// The existence check means names that are not present are skipped instead of being
			// passed to drop table.
			if(tableExists(db, tables[i])) {
				db.execSQL("drop table " + tables[i]);
			}
		}
	}
	
	public boolean tableExists(SQLiteDatabase db, String table) {
		String sql = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?;";
		Cursor c = db.rawQuery(sql, new String[] { table });
		// exists starts true and turns false only when a count of 0 is read, so a cursor with no
		// row reports true.
		boolean exists = true;
		if (c.moveToFirst()) {
		    int count = c.getInt(0);
		    if (count == 0) {
		        exists = false;
		    }
		}
		c.close();
		return exists;
	}
}
