/*
 * Caches an activity catalogue from a JSON response in one SQLite table in its own database file,
 * and rebuilds it as a tree of TopicGroup and TopicItem objects. insertActivities flattens the
 * data, list and articlesListList levels into one row per article, keyed by
 * "activityId-subId-articleId" and tagged with pid. queryByPid reads those rows back and regroups
 * adjacent rows by activity and sub id, and it fills AppState.articlesById and
 * AppState.subjectNames along the way. Every method opens and closes the database itself, and
 * createTable must have run first so the table exists. insertActivities also refills
 * AppState.settings with the joined URL lists.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppState;
import app.core.DataArticle;
import app.core.TopicGroup;
import app.core.TopicItem;

public class ActivityDao extends BaseDao {
	/**
	 * createTable creates the schema only when no table of this name exists, so an existing table
	 * keeps its current columns.
	 */
	public static String activityTable = "tbl_activity_23";
	public static String[] oldTables = { "tbl_activity", "tbl_activity_12", "tbl_activity_18", "tbl_activity_22", };
	public static String dbPath = "/data/user/0/com.pd.pdread/files/pdreadActivity.db";

	public void createTable() {
		SQLiteDatabase db = DatabaseOpener.openDatabase(dbPath);
		if (db == null) {
			return;
		}
		// Returning here keeps the existing table and its rows; the tables in oldTables are
		// dropped only on the run that creates this one.
		if (tableExists(db, ActivityDao.activityTable)) {
			db.close();
			return;
		}
		dropTables(db, oldTables);
		// The text id key is put together in insertActivities, and activity_id and article_id are
		// int columns. queryByPid reads columns 1 to 7 by position, so this column order must stay
		// as it is.
		String createString = "create table " + ActivityDao.activityTable + "("
				+"id text primary key,"
				+ "activity_id int,"
				+ "activity_name text,"
				+ "activity_sub_id int,"
				+ "activity_sub_name text,"
				+ "article_id int,"
				+ "cTime text,"
				+ "priorlevel text,"
				+ "url text,"
				+ "title text,"
				+ "pictureUrl text,"
				+ "type text,"
				+ "ptime text,"
				+ "pv text,"
		        + "asstopicId text,"
		        + "pid text,"
		        + "backImg text,"
		        + "topicId text"
		        + ")";
		
		db.execSQL(createString);
		db.close();
	}
	
	public ArrayList<TopicGroup> queryByPid(String pid) {
		ArrayList<TopicGroup> list = new ArrayList<TopicGroup>();
		SQLiteDatabase db = DatabaseOpener.openDatabase(dbPath);
		if (db == null) return list;
	    String where = "pid=?";
		String[] wargs = {
				pid
		};
		// No ordering is passed, so the grouping below only merges rows that happen to be adjacent
		// in the cursor.
		Cursor cursor = db.query(ActivityDao.activityTable, null, where, wargs, null, null, null);
		// The shared list is replaced on every call, including calls that find no rows.
		AppState.subjectNames = new ArrayList<String>();
	
		if (!cursor.moveToFirst()) {
			cursor.close();
			db.close();
			return list;
		}
		String currActivityId = "";
		String currSubId = "";
		TopicGroup currGroup = null;
		TopicItem currSub = null;
		do {
			DataArticle art = new DataArticle();
			// These positional reads depend on the column order declared in createTable.
			String activity_id = cursor.getString(1);
			String activity_name = cursor.getString(2);
			String activity_sub_id = cursor.getString(3);
			String activity_sub_name = cursor.getString(4);
			String article_id = cursor.getInt(5) + "";
			String cTime = cursor.getString(6);
			String priorlevel = cursor.getString(7);
			String asstopicId = cursor.getString(cursor.getColumnIndex("asstopicId"));
			String backImg = cursor.getString(cursor.getColumnIndex("backImg"));
			
			// Placeholder rows written for sub-items without articles add an id here too.
			AppState.subjectNames.add(article_id);
			//将Article信息存到全局哈希表
			art.setArticleId(article_id);
			art.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			art.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			art.setPictureUrl(cursor.getString(cursor.getColumnIndex("pictureUrl")));
			art.setCTime(cTime);
			art.setPriorlevel(priorlevel);
			art.setType(cursor.getString(cursor.getColumnIndex("type")));
			art.setPtime(cursor.getString(cursor.getColumnIndex("ptime")));
			art.setPvNum(cursor.getString(cursor.getColumnIndex("pv")));
			art.setTopicId(cursor.getString(cursor.getColumnIndex("topicId")));
			// A later row with the same article id overwrites the earlier entry in the map.
			AppState.articlesById.put(article_id, art);
			//存储到TopicGroup、TopicItem、Map<String, String>结构
			if (!activity_id.equals(currActivityId)) {
				list.add(currGroup = new TopicGroup());
				currGroup.setId(activity_id);
				currGroup.setName(activity_name);
				currActivityId = activity_id;
				currSubId = "";
			}
			// The sub id is compared only with the previous row's sub id inside the current group.
			if (!activity_sub_id.equals(currSubId)) {
				currGroup.getTopics().add(currSub = new TopicItem());
				currSub.setId(activity_sub_id);
				currSub.setTitle(activity_sub_name);
				// The item's url field carries asstopicId rather than an article URL.
				currSub.setUrl(asstopicId);
				currSub.setImageUrl(backImg);
				currSubId = activity_sub_id;
			}
			// Each row adds one ordered map of id, cTime and priorlevel, and a placeholder row
			// adds one as well.
			Map<String, String> entries = new LinkedHashMap<String, String>();
			currSub.getEntries().add(entries);
			entries.put("id", article_id);
			entries.put("cTime", cTime);
			entries.put("priorlevel", priorlevel);
		} while (cursor.moveToNext());
		cursor.close();
		db.close();
		return list;
	}
	
	public void deleteByPid(String pid) {
		SQLiteDatabase db = DatabaseOpener.openDatabase(dbPath);
		if (db == null) {
			return;
		}
		String[] args = {
				pid
		};
		String where = "pid=?";
		// The transaction is marked successful in finally, so it commits even after a caught
		// exception.
		db.beginTransaction();
		try {
			db.delete(ActivityDao.activityTable, where, args);
		} catch (Exception e) {
			Log.e( "查询历史表处理：删除", "delAllActivityHistory: ", e);
		} finally {
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}	
	}
	
	//插入栏目、子栏目、文章列表，其中一个子栏目可以有多个文章
	public void insertActivities(JSONObject json, String pid) {
		// Each data element is an activity with a list of sub-items, and each sub-item has an
		// articlesListList of articles.
		SQLiteDatabase db = DatabaseOpener.openDatabase(dbPath);
		if (db == null) {
			return;
		}
		db.beginTransaction();
		// settings is cleared before parsing, so a JSON error part-way leaves it only partly
		// refilled.
		AppState.settings.clear();
		try {
			JSONArray array = json.getJSONArray("data");
			// article_id lives outside the loops and keeps the last article's id across sub-items.
			// A sub-item with no articles uses it for its placeholder key, for example 3-8-41 if
			// the previous article was 41, or 3-8-0 if none came before.
			int article_id = 0;
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				int activity_id = obj.getInt("id");
				String activity_name = obj.getString("name");
				JSONArray subObj = obj.getJSONArray("list");
				for (int j = 0; j < subObj.length(); j++) {
					JSONObject curr = subObj.getJSONObject(j);
					int activity_sub_id = curr.getInt("id");
					JSONArray iconsArray = curr.getJSONArray("articlesListList");
					String activity_sub_name = curr.getString("name");
					String backImg = curr.getString("backImage");
					String asstopicId = curr.getString("asstopicId");
					JSONArray urlArray = curr.getJSONArray("urlList");
					String priorLevel = curr.getString("priorlevel");
					// The urlList entries are joined with "&&&&", so ["a","b"] becomes "a&&&&b"
					// and an empty list gives "".
					StringBuffer sb = new StringBuffer("");
					for (int k = 0; k < urlArray.length(); k++) {
						if (k == 0) {
					        sb.append(urlArray.get(k));
						} else {
							sb.append("&&&&");
							sb.append(urlArray.get(k));
						}
					}
					// The key has the form "activityId_subId", for example "3_8".
					AppState.settings.put(String.valueOf(activity_id) + "_" + String.valueOf(activity_sub_id), sb.toString());
					for (int k = 0; k < iconsArray.length(); k++) {
						JSONObject article = iconsArray.getJSONObject(k);
						article_id = article.getInt("id");
						String cTime = article.getString("cTime");
						ContentValues values = new ContentValues();
						values.put("id", String.valueOf(activity_id) + "-" + String.valueOf(activity_sub_id) + "-" + String.valueOf(article_id));
						values.put("activity_id", activity_id);
						values.put("activity_name", activity_name);
						values.put("activity_sub_id", activity_sub_id);
						values.put("activity_sub_name", activity_sub_name);
						values.put("article_id", article_id);
						values.put("cTime", cTime);
						values.put("priorlevel", priorLevel);
						values.put("url", article.getString("url"));
						values.put("title", article.getString("title"));
						values.put("pictureUrl", article.getString("pictureUrl"));
						values.put("type", article.getString("type"));
						values.put("ptime", article.getString("ptime"));
						values.put("asstopicId", asstopicId);
						values.put("topicId", article.getString("topicId"));
						values.put("pid", pid);
						values.put("backImg", backImg);
						// replace inserts a new row or overwrites the row with the same id, so
						// reloading the same activity, sub-item and article updates it in place.
						db.replace(ActivityDao.activityTable, null, values);
					}
					// A placeholder row keeps an empty sub-item visible to queryByPid, with all
					// article columns left null.
					if (iconsArray.length() == 0) {
						ContentValues values = new ContentValues();
						values.put("id", String.valueOf(activity_id) + "-" + String.valueOf(activity_sub_id) + "-" + String.valueOf(article_id));
						values.put("activity_id", activity_id);
						values.put("activity_name", activity_name);
						values.put("activity_sub_id", activity_sub_id);
						values.put("activity_sub_name", activity_sub_name);
						values.put("asstopicId", asstopicId);
						values.put("pid", pid);
						values.put("backImg", backImg);
						db.replace(ActivityDao.activityTable, null, values);
					}
				}
			}
			
		} catch (JSONException e) {
			Log.e("活动表处理：插入", "insers: ", e);
		} finally {
			// The transaction commits even after a JSONException, so rows written before the bad
			// element stay.
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
	}
	
	public void updatePv(String article_id, String pvNum) {
		SQLiteDatabase db = DatabaseOpener.openDatabase(dbPath);
		if (db == null) {
			return;
		}
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("pv", pvNum);
			String whereClause = "article_id=?";
			String[] whereArgs = {
					article_id
			};
			// Every row with this article_id is updated, whatever its activity or pid.
			db.update(ActivityDao.activityTable, values, whereClause, whereArgs);
		} catch (Exception e) {
			Log.e("UserDao类", "insers: ", e);
		} finally {
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
	}
}
