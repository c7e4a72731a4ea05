/*
 * Stores articles from a JSON response in a table in a separate database file and reads them back
 * by topic. insertArticles pairs each data element with the pv string at the same index and stores
 * numeric fields as longs so they sort numerically. queryByTopicId reads columns by position and
 * orders by priority, then ptime, then cTime, all descending. createTable must have run first, and
 * each method opens and closes its own database.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.DataArticle;
import app.util.AppUtils;

public class ArticleDao extends BaseDao {
	public static String articleTable = "tbl_article_12";
	public static String oldArticleTable = "tbl_article";
	public static String dbPath = "/data/user/0/com.pd.pdread/files/pdreadArticle.db";

	public void createTable() {
		SQLiteDatabase db = DatabaseOpener.openDatabase(dbPath);
		if (db == null) {
			return;
		}
		if (tableExists(db, ArticleDao.articleTable)) {
			db.close();
			return;
		}
		// Only this one older table is dropped, and only on the run that creates the current
		// table.
		if (tableExists(db, ArticleDao.oldArticleTable)) {
			String delStr = "drop table " + oldArticleTable;
			db.execSQL(delStr);
		}
		// queryByTopicId reads columns 0 to 13 by position, so this order must be kept.
		String createString = "create table " + ArticleDao.articleTable + "("
				+ "id int primary key," 
				+ "url text," 
				+ "title text,"
				+ "pictureUrl text," 
				+ "cTime integer," 
				+ "gradeId text,"
				+ "topicId text," 
				+ "priorlevel integer," 
				+ "type text," 
				+ "ptime integer," 
				+ "advUrl text,"
				+ "advJump text,"
				+ "advHeight text,"
				+ "pv text"
				+ ")";
		db.execSQL(createString);
		db.close();
	}
	
	public void deleteByTopicId(String topicId) {
		String[] args = {
				topicId
		};
		SQLiteDatabase db = DatabaseOpener.openDatabase(dbPath);
		if (db == null) {
			return;
		}
		db.beginTransaction();
		try {
			String where = "topicId=?";
			db.delete(ArticleDao.articleTable, where, args);
		} catch (Exception e) {
			Log.e( "文章：通过topicId删除", "delHistoryBytopicId: ", e);
		} finally {
			// The delete commits even if an exception was caught.
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
	}
	
	public ArrayList<DataArticle> queryByTopicId(String topicId) {
		ArrayList<DataArticle> list = new ArrayList<DataArticle>();
		SQLiteDatabase db = DatabaseOpener.openDatabase(dbPath);
		if (db == null) {
			return list;
		}

		String selection = "topicId=?";
		String[] selectionArgs = {topicId};
		// For example, priorlevel 2 comes before priorlevel 1, and rows with equal priorlevel are
		// ordered by ptime and then cTime, newest first.
		Cursor cursor = db.query(ArticleDao.articleTable, null, selection, selectionArgs, null, null, "priorlevel DESC" + "," + "ptime DESC" + "," + "cTime DESC");
		DataArticle da = null;
		if (!cursor.moveToFirst()) {
			cursor.close();
			db.close();
			return list;
		}
		do {
			da = new DataArticle();
			// The numeric columns come back as longs and are turned into strings, so a value that
			// was not digits on insert reads back as "0".
			da.setArticleId(cursor.getInt(0) + "");
			da.setUrl(cursor.getString(1));
			da.setTitle(cursor.getString(2));
			da.setPictureUrl(cursor.getString(3));
			da.setCTime(cursor.getLong(4)+"");
			da.setGradeId(cursor.getString(5));
			da.setTopicId(cursor.getString(6));
			da.setPriorlevel(cursor.getLong(7)+"");
			da.setType(cursor.getString(8));
			da.setPtime(cursor.getLong(9)+"");
			da.setAdvUrl(cursor.getString(10));
			da.setAdvJump(cursor.getString(11));
			da.setAdvHeight(cursor.getString(12));
			da.setPvNum(cursor.getString(13));
			list.add(da);
		} while (cursor.moveToNext());
		cursor.close();
		db.close();
		return list;
	}
	
	//插入文章，结合文章的pv数量插入
	public void insertArticles(JSONObject json, String[] pvs) {
		SQLiteDatabase db = DatabaseOpener.openDatabase(dbPath);
		if (db == null) {
			return;
		}
		db.beginTransaction();
		try {
			JSONArray array = json.getJSONArray("data");
			JSONObject obj = null;
			ContentValues values = null;
			for (int i = 0; i < array.length(); i++) {
				obj = array.getJSONObject(i);
				values = new ContentValues();
				// id is an int primary key, so replace below overwrites an article that is already
				// stored under the same id.
				values.put("id", obj.getInt("id"));
				values.put("url", obj.getString("url"));
				values.put("title", obj.getString("title"));
				values.put("pictureUrl", obj.getString("pictureUrl"));
				String cTime = obj.getString("cTime");
				// A value that AppUtils.isDigits rejects is stored as 0, which places it last in
				// the descending query order.
				if(AppUtils.isDigits(cTime)) {
					values.put("cTime", Long.valueOf(cTime));
				} else {
					values.put("cTime", 0);
				}
				values.put("gradeId", obj.getString("gradeId"));
				values.put("topicId", obj.getString("topicId"));
				String priorlevel = obj.getString("priorlevel");
				if(AppUtils.isDigits(priorlevel)) {
					values.put("priorlevel", Long.valueOf(priorlevel));
				} else {
					values.put("priorlevel", 0);
				}
				values.put("type", obj.getString("type"));
				String ptime = obj.getString("ptime");
				if(AppUtils.isDigits(ptime)) {
					values.put("ptime", Long.valueOf(ptime));
				} else {
					values.put("ptime", 0);
				}

				// pvs is indexed in step with data, so it needs at least as many elements as data
				// has. A missing, "0" or "null" count is stored as "1".
				if(pvs[i] == null || pvs[i].equals("0") || pvs[i].equals("null")) { //默认加上一个pv防止为0
					values.put("pv", "1");
				} else {
					values.put("pv", pvs[i]);
				}
				db.replace(ArticleDao.articleTable, null, values);
				
			}
		} catch (JSONException e) {
			Log.e("文章表处理：插入", "insers: ", e);
		} finally {
			// The transaction commits even after a JSONException, so articles written before the
			// bad element are kept.
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
	}
}
