/*
 * Stores per-account article reading records in the shared pdreadMain.db, table tbl_read. It
 * answers per-class questions about one article: which accounts read it, how many rows there are,
 * and the largest timestamp. saveRead builds each row from a string map and keys it as
 * accountId_articlesId, so saving the same account and article again overwrites the row instead of
 * adding one. The class stored on each row comes from AppState.classId at save time, not from the
 * map, and all three queries filter on that stored class.
 */
package app.dao;

import app.core.AppState;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReadDao extends BaseDao{
    private String tableName="tbl_read";
    private String dbPath="/data/user/0/com.pd.pdread/files/pdreadMain.db";
    public ReadDao(){

    }
    public void createTable(){
        SQLiteDatabase db=DatabaseOpener.openDatabase(dbPath);
        if (db == null) return;
        if(tableExists(db,tableName)){
            db.close();
            return;
        }
        // timestamp is declared int, so values saved by saveRead are stored as integers and MAX
        // compares them numerically.
        String createSql="create table "+tableName+"(id text primary key,accountId text,articlesId text,timestamp int,classId text,cityId text,countyId text,provinceId text)";
        db.execSQL(createSql);
        db.close();
    }


    /**
     * 功能：根据文章id和年级查询用户id
     * @param classId 年级
     * @param articlesId 文章id
     * @return 用户id列表
     */
    public List<String> getAccountIdsByClassAndArticle(String classId,String articlesId){
        List<String> result = new ArrayList<String>();
        SQLiteDatabase db=DatabaseOpener.openDatabase(dbPath);
        if (db == null) return result;
        // For rows written by saveRead, the composite id lets each account appear at most once per
        // article in this list.
        String sql="select accountId from "+tableName+" where classId = ? and  articlesId = ?";
        String[] args=new String[]{classId,articlesId};
        Cursor cursor=db.rawQuery(sql,args);
        if(!cursor.moveToFirst()){
            cursor.close();
            db.close();
            return result;
        }
        do{
            result.add(cursor.getString(0));
        }while (cursor.moveToNext());
        cursor.close();
        db.close();
        return result;
    }
    /**
     * 功能：根据文章id和年级查询最大timestamp的值
     * @param classId 年级
     * @param articlesId 文章id
     * @return 最大的timestamp值
     */
    public int getMaxTimestamp(String classId,String articlesId){
        SQLiteDatabase db=DatabaseOpener.openDatabase(dbPath);
        if (db == null) return 0;
        // When nothing matches, MAX still returns one row holding NULL, so the moveToFirst check
        // does not catch that case; the result is whatever getInt reads from that NULL.
        String sql="select Max(timestamp) from "+tableName+" where classId = ? and  articlesId = ?";
        String[] args=new String[]{classId,articlesId};
        Cursor cursor=db.rawQuery(sql,args);
        if(!cursor.moveToFirst()) return 0;
        int read=cursor.getInt(0);
        cursor.close();
        db.close();
        return read;
    }

    /**
     * Counts rows for one class and article; for rows written by saveRead this equals the number
     * of distinct accounts saved for that article under that class.
     */
    public int countByClassAndArticle(String classId,String articlesId){
        SQLiteDatabase db=DatabaseOpener.openDatabase(dbPath);
        if (db == null) return 0;
        String sql="select count(*) from "+tableName+" where classId = ? and  articlesId = ?";
        String[] args=new String[]{classId,articlesId};
        Cursor cursor=db.rawQuery(sql,args);
        if(!cursor.moveToFirst()) return 0;
        int read=cursor.getInt(0);
        cursor.close();
        db.close();
        return read;
    }
    /**
     * 功能：保存阅读记录
     * @param read
     */
    public void saveRead(Map<String, String> read){
        SQLiteDatabase db=DatabaseOpener.openDatabase(dbPath);
        if (db == null) return;
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            // Example: accountId "a1" and articlesId "7" give id "a1_7"; replace then overwrites
            // any earlier row for that pair with the new timestamp and region fields.
            cv.put("id", read.get("accountId")+"_"+read.get("articlesId"));
            cv.put("accountId",read.get("accountId"));
            cv.put("articlesId",read.get("articlesId"));
            // A missing timestamp or the literal string "null" is stored as 1. Any other value
            // must parse as an int; otherwise Integer.valueOf throws, the exception is logged, and
            // no row is written.
            if(read.get("timestamp")==null||read.get("timestamp").equals("null"))
                cv.put("timestamp",1);
            else
                cv.put("timestamp",Integer.valueOf(read.get("timestamp")));
            // classId comes from global app state, so the map cannot set it; a read is filed under
            // whatever class AppState holds at the moment of saving.
            cv.put("classId", AppState.classId);
            cv.put("cityId", read.get("cityId"));
            cv.put("countyId", read.get("countyId"));
            cv.put("provinceId", read.get("provinceId"));
            db.replace(tableName,null,cv);
        } catch (Exception e) {
            Log.e("ReadDao类", "replace: ",e );
        }
        finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }
}
