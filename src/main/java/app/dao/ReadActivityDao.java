/*
 * Keeps a per-user record of viewed activities in its own SQLite file, table tbread_activity.
 * createTable must run before the other methods, because none of them creates the table. Each
 * method that opens the database at dbPath closes it again before returning. saveActivity and
 * deleteByActivityId write to the table. getActivityIdsByUser and isUnread read it, and both
 * filter on userId.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ReadActivityDao extends BaseDao {
    public static String tableName="tbread_activity";
    public static String dbPath="/data/user/0/com.pd.pdread/files/pdreadActivity.db";
    public ReadActivityDao(){

    }
    /**
     * 功能：创建阅读记录表
     */
    public void createTable(){
        SQLiteDatabase db= DatabaseOpener.openDatabase(dbPath);
        if (db == null) return;
        // Returns early when the table already exists, so repeated calls do no harm and an
        // existing table keeps its rows.
        if(tableExists(db,tableName)){
            db.close();
            return;
        }
        // Column order matters here: getActivityIdsByUser reads activity_id by position 1 from a
        // select *, which returns columns in this declared order.
        String createSql="create table "+tableName+"(id text primary key,activity_id text,userId text,titleAndclassId text)";
        db.execSQL(createSql);
        db.close();
    }
    /**
     * 功能：保存阅读过的活动记录
     * @param activityId 活动id
     * @param userId
     * @param titleAndClassId 年级和活动标题
     */
    public void saveActivity(String activityId,String userId,String titleAndClassId){
        SQLiteDatabase db= DatabaseOpener.openDatabase(dbPath);
        if (db == null) return;
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("activity_id", activityId);
            cv.put("userId",userId);
            cv.put("titleAndclassId",titleAndClassId);
            db.replace(tableName, null, cv);
        } catch (Exception e) {
            Log.e("活动表处理：插入", "insers: ",e );
        } finally {
            // The transaction is marked successful in finally, so it commits even after an
            // exception was caught and logged.
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    /**
     * 功能：根据用户id查询出相关的活动id数组
     * @param userId
     * @return
     */
    public List<String> getActivityIdsByUser(String userId){
        List<String> result = new ArrayList<String>();
        // A null user gets an empty list without opening the database.
        if(userId==null)
            return result;
        SQLiteDatabase db= DatabaseOpener.openDatabase(dbPath);
        if (db == null) return result;
        String sql=" select * from "+tableName+" where userId  = ? ";
        String[] args=new String[]{userId};
        Cursor cursor=db.rawQuery(sql,args);
        // moveToFirst fails only when no row matched; both handles are closed and the empty list
        // is returned.
        if(!cursor.moveToFirst()){
            cursor.close();
            db.close();
            return result;
        }
        do{
            // No DISTINCT is applied, so an activity saved in several rows for this user appears
            // once per row.
            result.add(cursor.getString(1));  // 查询出的第二个值是activityid
        }while (cursor.moveToNext());
        cursor.close();
        db.close();
        return result;
    }
    /**
     * 功能：根据活动查询此活动是否被浏览过
     * @param activityId
     * @param userId
     * @return true为未读
     */
    public Boolean isUnread(String activityId,String userId){
        // Null arguments return false, which callers see as already read, and no query is run.
        if(activityId==null||userId==null) return false;
        SQLiteDatabase db= DatabaseOpener.openDatabase(dbPath);
        if (db == null) return false;
        String sql=" select count(*) from "+tableName+" where activity_id  = ? and userId = ?";
        String[] args=new String[]{activityId,userId};
        Cursor cursor=db.rawQuery(sql,args);
        // count(*) yields one row even when nothing matches, so this branch is only a fallback; it
        // reports unread.
        if(!cursor.moveToFirst()){
            cursor.close();
            db.close();
            return true;
        }
        // Example: two stored rows for this activity and user give count 2, so the result is false
        // (read); zero rows give true.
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

    /**
     * 功能：根据活动id删除阅读记录
     * @param activityId
     */
    public void deleteByActivityId(String activityId){
        // Only activity_id is matched, so the activity's rows are removed for every user at once.
        SQLiteDatabase db=DatabaseOpener.openDatabase(dbPath);
        if (db == null) return;
        db.beginTransaction();
        try {
            String whereClause="activity_id =? ";
            String[] whereArgs={activityId};
            db.delete(tableName,whereClause,whereArgs);
        } catch (Exception e) {
            Log.e("ReadActivityDao类：删除","delAllHistory: ",e);
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }
}
