/*
 * Keeps the list of search keywords in the shared pdreadMain.db, table tbl_searchHistory.
 * saveKeyword appends one row per call. getAll returns the rows newest first as ModuleItem objects
 * carrying id and key, and those ids are the values deleteById expects. deleteAll empties the
 * table. Each method that opens the database at dbPath closes it before returning.
 */
package app.dao;

import app.core.ModuleItem;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao extends BaseDao {
    public  static String tableName="tbl_searchHistory";
    public static String dbPath="/data/user/0/com.pd.pdread/files/pdreadMain.db";
    public SearchHistoryDao(){

    }
    /**
     * 功能：创建查询历史记录表
     */
    public void createTable(){
        SQLiteDatabase db=DatabaseOpener.openDatabase(dbPath);
        if (db == null) return;
        if(tableExists(db,tableName)){
            db.close();
            return;
        }
        // The autoincrement id grows with every insert and is never reused, which lets getAll sort
        // by id to put the latest search first.
        String createSql="create table "+tableName+"(id integer primary key autoincrement ,key text)";
        db.execSQL(createSql);
        db.close();
    }
    /**
     * 功能：保存查询的关键字
     * @param key
     */
    public void saveKeyword(String key){
        SQLiteDatabase db=DatabaseOpener.openDatabase(dbPath);
        if (db == null) return;
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("key", key);
            // There is no duplicate check: searching the same keyword twice stores it twice, and
            // both rows show up in getAll.
            db.insert(tableName, null, cv);
        } catch (Exception e) {
            Log.e("查询历史表处理：插入", "insers: ",e );
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }
    /**
     * 功能：读取所有数据 根据Id排序
     * @return 集合（类型：ModuleItem）
     */
    public List<ModuleItem> getAll(){
        List<ModuleItem> result=new ArrayList<>();
        SQLiteDatabase db=DatabaseOpener.openDatabase(dbPath);
        if (db == null) return result;
        String[] columns=null;
        String selection=null;
        String[] selectionArgs=null;
        String groupBy=null;
        String having=null;
        // Descending id puts the most recently saved keyword first.
        String orderBy="id DESC";
        Cursor cursor=db.query(tableName,columns,selection,selectionArgs,groupBy,having,orderBy);
        if(!cursor.moveToFirst()){
            cursor.close();
            db.close();
            return result;
        }
        do{
            ModuleItem item=new ModuleItem();
            // Positions 0 and 1 follow the create order (id, key), because a null columns array
            // returns every column.
            item.setId(cursor.getInt(0));
            item.setKey(cursor.getString(1));
            result.add(item);
        }while (cursor.moveToNext());
        cursor.close();
        db.close();
        return result;
    }
    /**
     * 功能：通过id删除指定查询历史记录
     * @param id
     */
    public void deleteById(String id){
        // The id arrives as a string; SQLite applies numeric affinity when comparing it with the
        // integer id column, so "5" matches row 5.
        String[] whereArgs={id};
        SQLiteDatabase db=DatabaseOpener.openDatabase(dbPath);
        if (db == null) return;
        db.beginTransaction();
        try {
            String whereClause="id=?";
            db.delete(tableName,whereClause,whereArgs);
        } catch (Exception e) {
            Log.e("查询历史表处理：通过Id删除","delHistoryById: ",e);
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }
    /**
     * 功能：删除全部查询历史记录
     */
    public  void deleteAll(){
        SQLiteDatabase db=DatabaseOpener.openDatabase(dbPath);
        if (db == null) return;
        db.beginTransaction();
        try {
            // A null where clause deletes every row but keeps the table, so saveKeyword keeps
            // working without calling createTable again.
            String whereClause=null;
            String[] whereArgs=null;
            db.delete(tableName,whereClause,whereArgs);
        } catch (Exception e) {
            Log.e("查询历史表处理：删除","delAllHistory: ",e);
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }
}
