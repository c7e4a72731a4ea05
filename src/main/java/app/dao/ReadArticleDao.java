/*
 * Records which articles each user has read, in a separate SQLite file with table tbl_readarticle.
 * saveArticle adds a row per call. isRead and isUnread both count the rows that match an article
 * and a user, and give opposite answers for the same data except on null input, where both return
 * false. Each method that opens the database at dbPath closes it before returning, and createTable
 * must have run first.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ReadArticleDao extends BaseDao {
    public  static String tableName="tbl_readarticle";
    public  static String dbPath="/data/user/0/com.pd.pdread/files/pdreadArticle.db";
    public ReadArticleDao(){

    }
    /**
     * 功能：创建阅读记录表
     */
    public void createTable(){
        SQLiteDatabase db= DatabaseOpener.openDatabase(dbPath);
        if (db == null) return;
        if(tableExists(db,tableName)){
            db.close();
            return;
        }
        // These column names must match the keys used in saveArticle and the where clauses of
        // isRead and isUnread.
        String createSql="create table "+tableName+"(id text primary key,article text,userId text)";
        db.execSQL(createSql);
        db.close();
    }
    /**
     * 功能：保存阅读过的文章记录
     * @param article 文章id
     * @param userId 用户id
     */
    public void saveArticle(String article, String userId){
        SQLiteDatabase db= DatabaseOpener.openDatabase(dbPath);
        if (db == null) return;
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("article", article);
            cv.put("userId",userId);
            // insert adds a row on every call, so reading the same article twice leaves two rows;
            // the readers only test count > 0, so duplicates do not change their answers.
            db.insert(tableName,null,cv);
        } catch (Exception e) {
            Log.e("文章表处理：插入", "insers: ",e );
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    /**
     * 功能：根据文章和用户id查询出此用户是否被浏览过此文章
     * @param article
     * @param userId
     * @return true为已读
     */
    public Boolean isRead(String article,String userId){
        // Null input returns false, meaning not read, without opening the database.
        if(article==null||userId==null) return false;
        SQLiteDatabase db= DatabaseOpener.openDatabase(dbPath);
        if (db == null) return false;
        String sql=" select count(*) from "+tableName+" where article  = ? and userId = ?";
        String[] args=new String[]{article,userId};
        Cursor cursor=db.rawQuery(sql,args);
        if(!cursor.moveToFirst()){
            cursor.close();
            db.close();
            return false;
        }
        int count=cursor.getInt(0);
        // Example: three matching rows give true; zero gives false.
        if(count>0){
            cursor.close();
            db.close();
            return true;
        }else{
            cursor.close();
            db.close();
            return false;
        }
    }
    /**
     * 功能：根据文章和用户id查询出此用户是否被浏览过此文章
     * @param article
     * @param userId
     * @return true为未读
     */
    public Boolean isUnread(String article,String userId){
        // Null input also returns false here, so for nulls isRead and isUnread agree instead of
        // being opposites.
        if(article==null||userId==null) return false;
        SQLiteDatabase db= DatabaseOpener.openDatabase(dbPath);
        if (db == null) return false;
        String sql=" select count(*) from "+tableName+" where article  = ? and userId = ?";
        String[] args=new String[]{article,userId};
        Cursor cursor=db.rawQuery(sql,args);
        // An empty cursor counts as unread, the same answer as a zero count.
        if(!cursor.moveToFirst()){
            cursor.close();
            db.close();
            return true;
        }
        int count=cursor.getInt(0);
        if(count>0){
            cursor.close();
            db.close();
            return false;
        }else{
            cursor.close();
            db.close();
            return true;
        }
    }
}
