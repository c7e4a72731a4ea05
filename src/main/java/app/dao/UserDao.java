/*
 * Stores the app's accounts in the shared pdreadMain.db, table tbl_user, one row per accountId,
 * and tracks the last login through the isLast column. saveUser inserts a new account, updateUser
 * rewrites an existing one, and getAll and getLastUser read accounts back as DataAccount objects.
 * markAsLastUser does not reset other rows, so clearLastUserFlags must run before it for only one
 * account to carry isLast 1. getLastUser calls createTable itself, so it works before the table
 * exists.
 */
package app.dao;

import app.core.DataAccount;
import app.util.AppUtils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserDao extends BaseDao {
    public static String tableName="tbl_user";
    public static String dbPath="/data/user/0/com.pd.pdread/files/pdreadMain.db";
    public UserDao(){

    }
    /**
     * 功能：创建用户表
     * @return true为本次新建了表
     */
    public boolean createTable(){
        SQLiteDatabase db=DatabaseOpener.openDatabase(dbPath);
        if (db == null) return false;
        // getLastUser relies on this result: true means the table was just made and is therefore
        // empty.
        if(tableExists(db,tableName)){
            db.close();
            return false;
        }
        // Column positions matter: getAll and getLastUser read positions 0 to 3 and 5 to 7 by
        // index and skip crateTime at position 4.
        String createSql="create table "+tableName+"(accountId text primary key,name text,token text,isLast int," +
                "crateTime text,canBuy text,roleType text,password text)";
        //isLast (是否最后一次登录 1为最后登录)
        db.execSQL(createSql);
        db.close();
        return true;
    }
    /**
     * 功能：保存用户
     * @param user 用户实体
     */
    public void saveUser(DataAccount user){
        SQLiteDatabase db=DatabaseOpener.openDatabase(dbPath);
        if (db == null) return;
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("accountId", user.getAccountId());
            cv.put("token", user.getToken());
            cv.put("name", user.getName());
            // Fields map across differing names: getLevel goes to isLast and getNick goes to
            // canBuy. The readers map them back the same way, so both sides must change together.
            cv.put("isLast", user.getLevel());
            Date date=new Date();
            SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // crateTime is set only at insert; updateUser leaves it unchanged, and getAll sorts on
            // it.
            cv.put("crateTime", AppUtils.dateToStamp(format.format(date)));
            cv.put("canBuy",user.getNick());
            cv.put("roleType",user.getRoleType());
            cv.put("password", user.getPassword());
            // insert does not overwrite. A second save with an existing accountId breaks the
            // primary key, SQLiteDatabase.insert logs the error and returns -1, and the stored row
            // stays as it was. countByAccountId tells the two cases apart.
            db.insert(tableName, null, cv);
        } catch (Exception e) {
            Log.e("UserDao类", "insers: ",e );
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }

    }
    /**
     * 功能：根据用户id删除用户
     * @param accountId
     */
    public void deleteByAccountId(String accountId){
        String[] whereArgs={accountId};
        SQLiteDatabase db=DatabaseOpener.openDatabase(dbPath);
        if (db == null) return;
        db.beginTransaction();
        try {
            String whereClause="accountId = ?";
            db.delete(tableName,whereClause,whereArgs);
        } catch (Exception e) {
            Log.e("UserDao类：删除","delAllHistory: ",e);
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }
    /**
     * 功能：查询出所有的用户
     * @return 用户列表
     */
    public List<DataAccount> getAll(){
        List<DataAccount> result=new ArrayList<DataAccount>();
        SQLiteDatabase db=DatabaseOpener.openDatabase(dbPath);
        if (db == null) return result;
        String[] columns=null;
        String selection=null;
        String[] selectionArgs=null;
        String groupBy=null;
        String having=null;
        // crateTime has text affinity, so sorting compares the stored values as text; timestamps
        // with the same number of digits still come out newest first.
        String orderBy="crateTime DESC";
        Cursor cursor=db.query(tableName,columns,selection,selectionArgs,groupBy,having,orderBy);
        if(!cursor.moveToFirst()) { cursor.close(); db.close(); return result; }
        do{
            DataAccount user=new DataAccount();
            user.setAccountId(cursor.getString(0));
            user.setName(cursor.getString(1));
            user.setToken(cursor.getString(2));
            user.setLevel(cursor.getInt(3));
            user.setNick(cursor.getString(5));
            user.setRoleType(cursor.getString(6));
            user.setPassword(cursor.getString(7));
            result.add(user);
        }while (cursor.moveToNext());
        cursor.close();
        db.close();
        return result;
    }
    /**
     * 功能：查询出最后登录的专属账号
     * @return DataAccount实体
     */
    public DataAccount getLastUser(){
        // A table created just now is empty, so there is no last user and the query is skipped.
        if(createTable()){ //若创建了就退出
            return null;
        };
        SQLiteDatabase db=DatabaseOpener.openDatabase(dbPath);
        if (db == null) return null;
        String[] columns=null;
        // isLast is an int column, so the string "1" is compared as the number 1. If more than one
        // row is flagged, the first row the query returns is used.
        String selection="isLast = ?";
        String[] selectionArgs={"1"};
        String orderBy=null;
        String groupBy=null;
        String having=null;
        Cursor cursor=db.query(tableName,columns,selection,selectionArgs,groupBy,having,orderBy);
        if(!cursor.moveToFirst()) {
            cursor.close();
            db.close();
            return null;
        }
        DataAccount user=new DataAccount();
        user.setAccountId(cursor.getString(0));
        user.setName(cursor.getString(1));
        user.setToken(cursor.getString(2));
        user.setLevel(cursor.getInt(3));
        user.setNick(cursor.getString(5));
        user.setRoleType(cursor.getString(6));
        user.setPassword(cursor.getString(7));
        cursor.close();
        db.close();
        return user;
    }
    /**
     * 功能：根据用户id查询出此用户的条数
     * @param accountId
     * @return
     */
    public int countByAccountId(String accountId){
        // Null returns 0 without opening the database. Because accountId is the primary key, any
        // other result is 0 or 1, which tells saveUser and updateUser cases apart.
        if(accountId==null) return 0;
        SQLiteDatabase db=DatabaseOpener.openDatabase(dbPath);
        if (db == null) return 0;
        String sql="select count(*) from "+tableName+" where accountId=?";
        String[] args=new String[]{accountId};
        Cursor cursor=db.rawQuery(sql,args);
        if(!cursor.moveToFirst()) {
            return 0;
        }
        int result= cursor.getInt(0);
        cursor.close();
        db.close();
        return result;
    }

    /**
     * 功能：将指定的专属账号设置为最后登录
     * @param accountId
     */
    public void markAsLastUser(String accountId) {
        SQLiteDatabase db=DatabaseOpener.openDatabase(dbPath);
        if (db == null) return;
        db.beginTransaction();
        try {
            String whereClause="accountId=?";
            String[] whereArgs={accountId};
            ContentValues cv = new ContentValues();
            cv.put("isLast", "1");
            // Only the matching row changes; an unknown accountId updates nothing.
            db.update(tableName,cv,whereClause,whereArgs);
        } catch (Exception e) {
            Log.e("UserDao类：更改","updateUser: ",e);
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    /**
     * 功能：将所有用户的isLast修改为0
     */
    public void clearLastUserFlags() {
        SQLiteDatabase db=DatabaseOpener.openDatabase(dbPath);
        if (db == null) return;
        db.beginTransaction();
        try {
            String whereClause=null;
            String[] whereArgs=null;
            ContentValues cv = new ContentValues();
            cv.put("isLast", "0");
            // A null where clause sets the flag to 0 on every row.
            db.update(tableName,cv,whereClause,whereArgs);
        } catch (Exception e) {
            Log.e("UserDao类：更改","updateUser: ",e);
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    /**
     * 功能：更新用户
     * @param user DataAccount实体
     */
    public void updateUser(DataAccount user) {
        SQLiteDatabase db=DatabaseOpener.openDatabase(dbPath);
        if (db == null) return;
        db.beginTransaction();
        try {
            String whereClause="accountId=?";
            // The row is found by accountId, so an account that was never saved is not created
            // here; the update simply affects zero rows.
            String[] whereArgs={user.getAccountId()};
            ContentValues cv = new ContentValues();
            cv.put("accountId", user.getAccountId());
            cv.put("token", user.getToken());
            cv.put("name", user.getName());
            // isLast is overwritten from getLevel, so updating an account can also change which
            // row getLastUser returns.
            cv.put("isLast", user.getLevel());
            cv.put("canBuy",user.getNick());
            cv.put("roleType",user.getRoleType());
            cv.put("password", user.getPassword());
            db.update(tableName,cv,whereClause,whereArgs);
        } catch (Exception e) {
            Log.e("UserDao类", "insers: ",e );
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }
}
