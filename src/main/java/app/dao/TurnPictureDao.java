/*
 * Caches carousel picture entries from a JSON response in its own SQLite file and reads them back
 * per topic as DataTurnPicture objects. createTable builds the current table and passes
 * legacyTableNames to dropTables, but only when the current table does not exist yet. saveAll
 * writes every element of the response's data array inside one transaction, replacing rows that
 * share an id. getByTopicId returns one topic's rows sorted for display. deleteAll clears the
 * table; saveAll by itself never removes rows whose ids are missing from a newer response.
 */
package app.dao;

import app.core.DataTurnPicture;
import app.util.AppUtils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TurnPictureDao extends BaseDao {
    /**
     * Changing this name makes the next createTable build a new table and call dropTables for
     * legacyTableNames; rows in the old table are not copied over.
     */
    public static String tableName="tbl_turnpicture_41";
    public static String[] legacyTableNames = {"tbl_turnpicture"};
    public static String dbPath="/data/user/0/com.pd.pdread/files/pdreadTurnPicture.db";
    public TurnPictureDao(){

    }
    /**
     * 功能：创建轮播图表，并删除旧版本的表
     */
    public void createTable(){
        SQLiteDatabase db=DatabaseOpener.openDatabase(dbPath);
        if (db == null) return;
        if(tableExists(db,tableName)){
            db.close();
            return ;
        }
        // This line is reached only when the current table is missing, so the legacy tables are
        // handled once, in the same call that creates the new table.
        dropTables(db, legacyTableNames);
        // Column order must match the positional reads 0 to 9 in getByTopicId; activityId and
        // topImg are the only columns read by name.
        String createSql="create table "+tableName+"(id int primary key,url text,takeTurnsPictureUrl text,cTime integer," +
                "gradeId text,topicId text,priorlevel integer,type text,ptime integer,title text,activityId text,topImg text)";
        db.execSQL(createSql);
        db.close();
    }
    /**
     * 功能：删除全部轮播图记录
     */
    public void deleteAll(){
        SQLiteDatabase db=DatabaseOpener.openDatabase(dbPath);
        if (db == null) return;
        db.beginTransaction();
        try {
            String whereClause=null;
            String[] whereArgs=null;
            db.delete(tableName,whereClause,whereArgs);
        } catch (Exception e) {
            Log.e("查询历史表处理：删除","delAllActivityHistory: ",e);
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }
    /**
     * 功能：保存轮播图数据
     * @param obj
     */
    public void saveAll(JSONObject obj){
        SQLiteDatabase db=DatabaseOpener.openDatabase(dbPath);
        if (db == null) return;
        db.beginTransaction();
        try {
            // A response without a data array throws JSONException before any row is written.
            JSONArray data=obj.getJSONArray("data");
            for(int i=0;i<data.length();i++){
                JSONObject row=data.getJSONObject(i);
                ContentValues cv = new ContentValues();
                // id is the primary key, so replace overwrites an entry already cached with the
                // same id.
                cv.put("id", row.getInt("id"));
                cv.put("url",row.getString("url"));
                cv.put("title", row.getString("title"));
                cv.put("takeTurnsPictureUrl", row.getString("takeTurnsPictureUrl"));

                // Strings that AppUtils.isDigits accepts become longs, and anything it rejects is
                // stored as 0; for example, "1700000000" is stored as that number, while "abc"
                // gives 0. ptime and priorlevel below follow the same rule.
                String cTime = row.getString("cTime");
                if(AppUtils.isDigits(cTime)){
                    cv.put("cTime",Long.valueOf(cTime));
                }else{
                    cv.put("cTime",0);
                }

                cv.put("gradeId", row.getString("gradeId"));
                cv.put("topicId", row.getString("topicId"));

                String priorlevel = row.getString("priorlevel");
                if(AppUtils.isDigits(priorlevel)){
                    cv.put("priorlevel",Long.valueOf(priorlevel));
                }else{
                    cv.put("priorlevel",0);
                }

                cv.put("type", row.getString("type"));

                String ptime = row.getString("ptime");
                if(AppUtils.isDigits(ptime)){
                    cv.put("ptime",Long.valueOf(ptime));
                }else{
                    cv.put("ptime",0);
                }

                // Only type "5" entries keep activityId and topImg; every other type stores empty
                // strings, so readers get "" rather than null.
                if(row.getString("type").equals("5")){
                    cv.put("activityId", row.getString("activityId"));
                    cv.put("topImg", row.getString("topImg"));
                }else{
                    cv.put("activityId", "");
                    cv.put("topImg", "");
                }
                db.replace(tableName,null,cv);
            }

        } catch (JSONException e) {
            // A missing key in one element stops the loop there. Elements already replaced stay,
            // because the finally block still marks the transaction successful.
            Log.e("文章表处理：插入", "insers: ",e );
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    /**
     * 功能：根据topicId查询轮播图信息
     * @param topicId
     * @return 轮播图信息
     */
    public ArrayList<DataTurnPicture> getByTopicId(String topicId){
        ArrayList<DataTurnPicture> result = new ArrayList<DataTurnPicture>();
        SQLiteDatabase db= DatabaseOpener.openDatabase(dbPath);
        if (db == null) return result;

        String[] columns = null;
        String selection = "topicId=?";//选择条件
        String[] selectionArgs = {topicId};//条件值
        String groupBy= null;//分组
        String having= null;//分组条件 过滤
        // Rows sort by priority first, then ptime, then cTime, all descending; values stored as 0
        // from non-numeric input sort after positive ones.
        String orderBy= "priorlevel DESC,ptime DESC,cTime DESC";//排序
        Cursor cursor=db.query(tableName,columns,selection,selectionArgs,groupBy,having,orderBy);
        if(!cursor.moveToFirst()){
            cursor.close();
            db.close();
            return result;
        }
        do{
            DataTurnPicture item=new DataTurnPicture();
            // Numeric columns come back as int or long and are turned into strings, so a value
            // stored as 0 appears as "0" rather than as its original text.
            item.setId(String.valueOf(cursor.getInt(0)));
            item.setUrl(cursor.getString(1));
            item.setPictureUrl(cursor.getString(2));
            item.setCTime(cursor.getLong(3)+"");
            item.setGradeId(cursor.getString(4));
            item.setTopicId(cursor.getString(5));
            item.setPriorlevel(cursor.getLong(6)+"");
            item.setType(cursor.getString(7));
            item.setPtime(cursor.getLong(8)+"");
            item.setTitle(cursor.getString(9));
            item.setActivityId(cursor.getString(cursor.getColumnIndex("activityId")));
            item.setTopImg(cursor.getString(cursor.getColumnIndex("topImg")));
            result.add(item);
        }while (cursor.moveToNext());
        cursor.close();
        db.close();
        return result;
    }
}
