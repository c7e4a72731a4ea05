/*
 * Logs account and article pairs in the shared pdreadMain.db, table tbl_student, and counts how
 * often a given pair was logged. saveStudent appends a row per call and countByAccountAndArticle
 * counts the matching rows, so the count rises with each save of the same pair. createTable must
 * run first.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class StudentDao extends BaseDao {
    private String tableName="tbl_student";
    private String dbPath="/data/user/0/com.pd.pdread/files/pdreadMain.db";
    public StudentDao(){

    }
    public void createTable(){
        SQLiteDatabase db=DatabaseOpener.openDatabase(dbPath);
        if (db == null) return;
        if(tableExists(db,tableName)){
            db.close();
            return ;
        }
        // An integer primary key is an alias of SQLite's rowid, so an insert without an id gets a
        // fresh number automatically.
        String createSql="create table "+tableName+"(id integer primary key,accountId text,articleId text)";
        db.execSQL(createSql);
        db.close();
    }
    /**
     * 功能：保存数据
     * @param accountId 帐号id
     * @param articleId 文章id
     */
    public void saveStudent(String accountId,String articleId){
        SQLiteDatabase db=DatabaseOpener.openDatabase(dbPath);
        if (db == null) return;
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("accountId", accountId);
            cv.put("articleId",articleId);
            // Nothing makes accountId and articleId unique together, so each call adds another
            // row.
            db.insert(tableName,null,cv);
        } catch (Exception e) {
            Log.e("StudentDao类", "insers: ",e );
        }
        finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    public int countByAccountAndArticle(String accountId,String articleId){
        SQLiteDatabase db=DatabaseOpener.openDatabase(dbPath);
        if (db == null) return 0;
        // Example: saving ("u1", "a9") three times makes this return 3 for that pair; a pair never
        // saved gives 0.
        String sql="select count(*) from "+tableName+" where accountId = ? and  articleId = ?";
        String[] args=new String[]{accountId,articleId};
        Cursor cursor=db.rawQuery(sql,args);
        if(!cursor.moveToFirst()) {
            return 0;
        }
        int result=cursor.getInt(0);
        cursor.close();
        db.close();
        return result;
    }

}
