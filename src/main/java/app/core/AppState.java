/*
 * Holds the app's session data and caches in static fields, and moves server JSON and local
 * database rows into them. The save methods that parse JSON fill fields such as adBanners,
 * adverts, accountNames, topicGroups and articleMap. They log or print a JSONException instead of
 * throwing it, so a malformed reply can leave a partial result. The other helpers each build a
 * fresh DAO, call createTable on it first, then do one read or write. Every field is static, so
 * all callers share one copy, and resetUserState clears only the user's identity and credentials.
 */
package app.core;

import android.util.Log;

import app.dao.ActivityDao;
import app.dao.ArticleDao;
import app.dao.ReadActivityDao;
import app.dao.ReadArticleDao;
import app.dao.ReadDao;
import app.dao.SearchHistoryDao;
import app.dao.StudentDao;
import app.dao.TurnPictureDao;
import app.dao.UserDao;
import app.listener.ListenerRegistry;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppState {
    public static String accessToken;
    public static String updateUrl;

    /**
     * Null until saveTopicTree or saveTopicGroups runs. Either one replaces the list, and either
     * sets it back to null if parsing fails.
     */
    public static ArrayList<DataNavigation> topicGroups = null;
    /**
     * Sorted by key as text, and savePvList relies on that order to line up page-view counts; for
     * example, key "10" sorts before "9".
     */
    public static Map<String,DataArticle> articlesById = new TreeMap<String, DataArticle>();
    public static Map<String,String> pvNames = new TreeMap<String, String>();
    /** 文章id -> PV */
    public static Map<String,String> pvValues = new TreeMap<String, String>();
    public static Map<String,DataTurnPicture> turnPicturesById = new TreeMap<String, DataTurnPicture>();

    /** 是否已获取账号id */
    public static boolean accountLoaded;
    /** 当前用户的姓名 */
    public static String userName;
    /** 用户类别 */
    public static String role;

    /** 性别 */
    public static String gender;
    /**
     * Cleared together with password by resetUserState.
     */
    public static String token;
    /** 学段 */
    public static String studySection;
    /** 年级 */
    public static String grade;
    /** 学校名称 */
    public static String schoolName;
    /** 班级名称 */
    public static String className;
    /** 班级id */
    public static String classId;
    public static String password;

    /** 学校id */
    public static String schoolId;
    /** 机构id二级 */
    public static String orgIdLevel2;
    /** 机构id三级 */
    public static String orgIdLevel3;
    /** 账号id */
    public static String accountId;
    /** 昵称 */
    public static String nickName;
    /** 机构id每一级 */
    public static String orgIds;
    /** 机构id一级 */
    public static String orgIdLevel1;

    /** 临时姓名 */
    public static String temporaryName = "temporaryname";
    /** 班级人数 */
    public static int studentCount = 0;
    public static ArrayList<OrderBean> notices = new ArrayList<OrderBean>();
    /**
     * Filled from the search-history table by loadSearchHistory and saveSearchKeyword; null before
     * either has run.
     */
    public static List<ModuleItem> menuItems = null;
    public static HashMap<String, String> settings = new HashMap<String, String>();
    /** topicId -> banner信息 */
    public static HashMap<Integer, AdBanner> adBanners = new HashMap<Integer, AdBanner>();
    // 广告信息
    public static List<DataAdvert> adverts = new ArrayList<DataAdvert>();
    /** 是否初始化 */
    public static boolean initialized;
    /** 数据变更/需要刷新 */
    public static boolean dirty;
    /** 正文字号档位，1 到 5 */
    public static int fontSizeLevel = 3;
    /** 正在同步 */
    public static boolean syncing;
    /** 已就绪 */
    public static boolean ready;
    /** 离线模式 */
    public static boolean offline;
    /** 文章id -> 文章 */
    public static HashMap<String, DataArticle> articleMap = new HashMap<String, DataArticle>();
    public static HashSet<String> downloadedIds = new HashSet<String>();
    public static HashSet<String> visitedIds = new HashSet<String>();
    /** accountId -> 姓名 */
    public static HashMap<String,String> accountNames = null;
    public static List<String> subjectNames = null;
    /**
     * Null until saveTopicList or loadTopicList reads the stored rows for one pid.
     */
    public static List<TopicGroup> topicList = null;
    /** 强制更新 */
    public static boolean forceUpdate;
    /** 用户已拒绝本次更新 */
    public static boolean updateDeclined;
    /** 更新对话框正在显示 */
    public static boolean updateDialogShowing;

    /**
     * Adds one banner per element of the "data" array, keyed by its integer topicId, so a later
     * element with the same topicId replaces the earlier one. The map is not cleared first, so
     * banners from earlier calls stay. A missing key stops the loop, and the banners read so far
     * are kept.
     */
    public static void saveAdBanners(JSONObject rst) {
        try {
            JSONArray jsonArray = rst.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject node = jsonArray.getJSONObject(i);
                AdBanner banner = new AdBanner();
                banner.setId(node.getString("id"));
                banner.setAdvHeight(node.getString("advHeight"));
                banner.setAdvJump(node.getString("advJump"));
                banner.setTopicId(node.getInt("topicId"));
                banner.setUrl(node.getString("url"));
                adBanners.put(node.getInt("topicId"), banner);
            }
        } catch (JSONException e) {
            Log.e("保持结果：验证少年号接口", "setRstDataArticleArticlelist: ", e);
        }
    }

    /**
     * Rebuilds adverts with one DataAdvert per element of the "data" array, copying each field as
     * a string. Every key must be present, or getString throws.
     */
    public static void saveCampaigns(JSONObject rst) {
        // Cleared before parsing, so after a failure the list holds only the adverts parsed before
        // the bad element.
        adverts.clear();
        try {
            JSONArray array = rst.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject node = array.getJSONObject(i);
                DataAdvert advert = new DataAdvert();
                advert.setId(node.getString("id"));
                advert.setName(node.getString("name"));
                advert.setOrgIds(node.getString("orgIds"));
                advert.setStartTime(node.getString("startTime"));
                advert.setEndTime(node.getString("endTime"));
                advert.setGender(node.getString("gender"));
                advert.setUserStudySection(node.getString("userStudySection"));
                advert.setYear(node.getString("year"));
                advert.setOrder(node.getString("order"));
                advert.setIsDel(node.getString("isDel"));
                advert.setPriorlevel(node.getString("priorlevel"));
                advert.setPid(node.getString("pid"));
                advert.setPicture(node.getString("picture"));
                advert.setIndexShow(node.getString("indexShow"));
                advert.setTopImg(node.getString("topImg"));
                adverts.add(advert);
            }
        } catch (JSONException e) {
            Log.e("保持结果：验证少年号接口", "setRstDataArticleArticlelist: ", e);
        }
    }

    /**
     * Rebuilds accountNames from data.list as accountId to name; a later duplicate accountId
     * overwrites the earlier name. studentCount comes from data.num, not from the list length, so
     * the two can differ.
     */
    public static void saveClassStudents(JSONObject rst) {
        // A fresh map on each call means students from an earlier reply never linger. On a parse
        // failure it keeps the entries read before the error.
        accountNames = new HashMap<String,String>();
        try {
            JSONObject object = rst.getJSONObject("data");
            studentCount = object.getInt("num");
            JSONArray array = object.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject node = array.getJSONObject(i);
                accountNames.put(node.getString("accountId"), node.getString("name"));
            }
        } catch (JSONException e) {
            Log.e("保持结果：获取班级学生详情","setRstDataAccountList: ",e);
        }
    }

    /**
     * Copies the profile under data into the static fields one key at a time. If a key is missing,
     * the fields read before it have already been overwritten when the catch block runs.
     */
    public static void saveUserInfo(JSONObject rst) {
        try {
            JSONObject object = rst.getJSONObject("data");
            role = object.getString("role");
            userName = object.getString("name");
            classId = object.getString("classId");
            schoolId = object.getString("schoolId");
            object.getString("parentPhone");
            gender = object.getString("gender");
            nickName = object.getString("nickName");
            orgIds = object.getString("orgIds");
            // The split is skipped when orgIds is empty or the text "null", leaving the three
            // level fields as they were. For example, "1,2,3" gives levels "1", "2" and "3".
            if (orgIds != null && !orgIds.equals("") && !orgIds.equals("null")) {
                // The code expects up to three comma-separated levels. With fewer, such as
                // "1,2", the missing levels are set to null.
                String[] str = orgIds.split(",");
                orgIdLevel1 = str[0];
                orgIdLevel2 = str.length > 1 ? str[1] : null;
                orgIdLevel3 = str.length > 2 ? str[2] : null;
            }
            // accountId is taken only on the first successful load. Later calls keep it until
            // resetUserState or a failed parse clears accountLoaded.
            if (!accountLoaded) {
                accountId = object.getString("accountId");
                accountLoaded = true;
            }
        } catch (JSONException e) {
            // On any missing or mistyped key, the identity fields are nulled and accountLoaded is
            // cleared, so the next call reads accountId again. classId and orgIds keep whatever
            // was set before the error.
            Log.e("保持结果：个人信息接口", "setRstDataAccountUserinfo: ", e);
            userName = null;
            nickName = null;
            accountId = null;
            gender = null;
            role = null;
            orgIdLevel2 = null;
            orgIdLevel3 = null;
            orgIdLevel1 = null;
            schoolId = null;
            accountLoaded = false;
        }
    }

    /**
     * Writes page-view counts onto the articles in articlesById. The reply's data is read as text,
     * such as ["12","5"]; brackets and quotes are stripped, and the rest is split on commas into
     * 12 and 5.
     */
    public static void savePvList(JSONObject rst) {
        // With no articles there is nothing to pair the counts with.
        if(articlesById == null || articlesById.isEmpty()) {
            return;
        }
        try {
            String str_params = rst.getString("data");
            str_params = str_params.replace("[", "");
            str_params = str_params.replace("]", "").replace("\"", "");
            String[] rst_arr = str_params.split(",");
            int i = 0;
            Set<String> setIds = articlesById.keySet();
            // A count mismatch drops the whole reply. An empty reply "[]" splits into one empty
            // string, so it matches exactly one article and gives that article an empty count.
            if(setIds.size() != rst_arr.length) {
                return;
            }
            // Counts are paired by position with the keys in TreeMap order. Keys "10" and "9" with
            // counts 12 and 5 give article "10" the count 12 and article "9" the count 5. Each
            // count goes into pvValues under the article's own id and onto the article object.
            for(String key : setIds) {
                String pvNum = rst_arr[i];
                pvValues.put(articlesById.get(key).getArticleId(), pvNum);
                articlesById.get(key).setPvNum(pvNum);
                i ++;
            }
        } catch (JSONException e) {
            Log.e("保持结果：下载文章PV接口","setRstDataArticleQueryPvList: ",e);
        }
    }

    /**
     * Deletes the stored rows for pid, inserts those in rst, then reloads topicList from the table
     * so it reflects what was stored rather than the raw JSON.
     */
    public static void saveTopicList(JSONObject rst, String pid) {
        ActivityDao dao = new ActivityDao();
        dao.createTable();
        dao.deleteByPid(pid);
        dao.insertActivities(rst, pid);
        topicList = dao.queryByPid(pid);
}

    /**
     * Reads topicList for pid from the table only, with no JSON input.
     */
    public static void loadTopicList(String pid) {
        ActivityDao dao = new ActivityDao();
        dao.createTable();
        topicList = dao.queryByPid(pid);
    }

    /**
     * Deletes the stored articles of topicId, then inserts rst's articles with names. Unlike
     * saveTopicList, it refreshes no static field.
     */
    public static void saveTopicData(JSONObject rst, String topicId, String[] names) {
        ArticleDao dao = new ArticleDao();
        dao.createTable();
        dao.deleteByTopicId(topicId);
        dao.insertArticles(rst, names);
    }

    /**
     * Deletes every stored row and saves those in rst, and only after that write calls
     * notifyDataChanged on the ListenerRegistry instance.
     */
    public static void saveTurnPictures(JSONObject rst) {
        TurnPictureDao dao = new TurnPictureDao();
        dao.createTable();
        dao.deleteAll();
        dao.saveAll(rst);
        ListenerRegistry.getInstance().notifyDataChanged();
    }

    /**
     * Builds topicGroups from data. Each group keeps its id, name, orderNum and isDefault, plus
     * one map per topicList entry holding id, name, pid, orderNum and isDefault as strings.
     */
    public static void saveTopicTree(JSONObject rs) {
        topicGroups = new ArrayList<DataNavigation>();
        try {
            JSONArray array = rs.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                DataNavigation group = new DataNavigation();
                group.setId(String.valueOf(obj.getInt("id")));
                group.setName(obj.getString("name"));
                group.setOrderNum(obj.getInt("orderNum"));
                group.setIsDefault(String.valueOf(obj.getInt("isDefault")));
                List<Map<String, String>> topicList = new ArrayList<Map<String, String>>();
                // The list is attached before it is filled. The group holds this same list, so the
                // topics added below appear in it.
                group.setTopicList(topicList);
                JSONArray topicArray = obj.getJSONArray("topicList");
                for (int j = 0; j < topicArray.length(); j++) {
                    JSONObject topicObj = topicArray.getJSONObject(j);
                    Map<String, String> topic = new HashMap<String, String>();
                    topicList.add(topic);
                    topic.put("id", String.valueOf(topicObj.getInt("id")));
                    topic.put("name", topicObj.getString("name"));
                    topic.put("pid", String.valueOf(topicObj.getInt("pid")));
                    topic.put("orderNum", String.valueOf(topicObj.getInt("orderNum")));
                    topic.put("isDefault", topicObj.getString("isDefault"));
                }
                // A group is added only after all its topics parse. Any exception sets topicGroups
                // to null, discarding the groups already built.
                topicGroups.add(group);
            }
        } catch (JSONException e) {
            Log.e("保持结果：验证少年号接口", "setRstDataArticleArticlelist: ", e);
            topicGroups = null;
        }
    }

    /**
     * Rebuilds topicGroups from a flat data array. Only when every element parses does it call
     * notifyRefresh and save the list through AppUtils.saveNavigation. When isDel, hidden or type
     * is absent, it defaults to 0, "1" or "0"; noClickUrl and onClickUrl are required.
     */
    public static void saveTopicGroups(JSONObject rs) {
        topicGroups = new ArrayList<DataNavigation>();
        try {
            JSONArray array = rs.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                DataNavigation group = new DataNavigation();
                group.setId(String.valueOf(obj.getInt("topicId")));
                group.setName(obj.getString("name"));
                group.setOrderNum(obj.getInt("orderNum"));
                group.setIsDefault(String.valueOf(obj.getInt("isDefault")));
                group.setPid(obj.getInt("pid"));
                if(obj.has("isDel")) {
                    group.setIsDel(obj.getInt("isDel"));
                } else {
                    group.setIsDel(0);
                }
                if(obj.has("hidden")) {
                    group.setHidden(obj.getString("hidden"));
                } else {
                    group.setHidden("1");
                }
                group.setNoClickUrl(obj.getString("noClickUrl"));
                group.setOnClickUrl(obj.getString("onClickUrl"));
                // A group whose topicId is 0 is parsed but left out of the list.
                if(!group.getId().equals("0")) {
                    topicGroups.add(group);
                }
                // The type is set after the add and still reaches the listed group, because the
                // list holds the object itself.
                if(obj.has("type")) {
                    group.setType(obj.getString("type"));
                } else {
                    group.setType("0");
                }
            }
            ListenerRegistry.getInstance().notifyRefresh();
            AppUtils.saveNavigation(AppState.topicGroups);
        } catch (JSONException e) {
            Log.e("保持结果：验证少年号接口", "setRstDataArticleArticlelist: ", e);
            topicGroups = null;
        }
    }

    /**
     * Calls only clearLastUserFlags on the user table.
     */
    public static void clearAllCache() {
        UserDao dao = new UserDao();
        dao.createTable();
        dao.clearLastUserFlags();
    }

    /**
     * The clear comes before the mark, so the flag set here is not wiped out by it.
     */
    public static void markLastUser(String accountId) {
        UserDao userDao = new UserDao();
        userDao.createTable();
        userDao.clearLastUserFlags();
        userDao.markAsLastUser(accountId);
    }

    public static void saveActivityPv(String articleId, String pvNum) {
        ActivityDao activityDao = new ActivityDao();
        activityDao.createTable();
        activityDao.updatePv(articleId, pvNum);
    }

    /**
     * Adds or replaces one entry in articleMap per element of data, keyed by id, and entries from
     * earlier calls stay. A missing key stops parsing, and the articles already put are kept.
     */
    public static void saveArticles(JSONObject rs) {
        try {
            JSONArray articleArray = rs.getJSONArray("data");
            for (int i = 0; i < articleArray.length(); i++) {
                JSONObject articleObj = articleArray.getJSONObject(i);
                DataArticle article = new DataArticle();
                article.setArticleId(String.valueOf(articleObj.getString("id")));
                article.setUrl(articleObj.getString("url"));
                article.setTitle(articleObj.getString("title"));
                article.setPictureUrl(articleObj.getString("pictureUrl"));
                article.setCTime(articleObj.getString("cTime"));
                article.setGradeId(articleObj.getString("gradeId"));
                article.setTopicId(articleObj.getString("topicId"));
                article.setPriorlevel(articleObj.getString("priorlevel"));
                article.setType(articleObj.getString("type"));
                articleMap.put(article.getArticleId(), article);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static Boolean isArticleUnread(String articleId,String userId) {
        ReadArticleDao readArticleDao = new ReadArticleDao();
        readArticleDao.createTable();
        return readArticleDao.isUnread(articleId, userId);
    }

    public static Boolean isActivityUnread(String activityId,String userId) {
        ReadActivityDao readActivityDao = new ReadActivityDao();
        readActivityDao.createTable();
        return readActivityDao.isUnread(activityId, userId);
    }

    /**
     * Clears the signed-in user's identity and credentials and sets accountLoaded to false, so
     * saveUserInfo reads accountId again. Cached articles, topics and the other lists are left as
     * they are.
     */
    public static void resetUserState() {
        accountLoaded = false;
        userName = null;
        nickName = null;
        accountId = null;
        gender = null;
        role = null;
        studySection = null;
        grade = null;
        schoolName = null;
        className = null;
        classId = null;
        orgIdLevel2 = null;
        orgIdLevel3 = null;
        orgIdLevel1 = null;
        schoolId = null;
        token = null;
        password = null;
    }

    /**
     * Calls createTable on the read-activity DAO and nothing else.
     */
    public static void initStore() {
        ReadActivityDao dao = new ReadActivityDao();
        dao.createTable();
    }

    /**
     * Deletes every stored search-history row.
     */
    public static void clearSearchHistory() {
        SearchHistoryDao historyDao = new SearchHistoryDao();
        historyDao.createTable();
        historyDao.deleteAll();
    }

    /**
     * Passes accountId to deleteById; the rows removed are whatever that id matches in the
     * search-history table.
     */
    public static void deleteSearchHistory(String accountId) {
        SearchHistoryDao searchHistoryDao = new SearchHistoryDao();
        searchHistoryDao.createTable();
        searchHistoryDao.deleteById(accountId);
    }

    public static void removeAccount(String accountId) {
        UserDao userDao = new UserDao();
        userDao.createTable();
        userDao.deleteByAccountId(accountId);
    }

    public static void deleteReadActivity(String activityId) {
        ReadActivityDao activityDao = new ReadActivityDao();
        activityDao.createTable();
        activityDao.deleteByActivityId(activityId);
    }

    public static ArrayList<DataArticle> getArticleList(String topicId) {
        ArticleDao dao = new ArticleDao();
        dao.createTable();
        return dao.queryByTopicId(topicId);
    }

    public static DataAccount getLastUser() {
        UserDao userDao = new UserDao();
        userDao.createTable();
        return userDao.getLastUser();
    }

    public static List<String> getReaderIds(String classId,String articleId) {
        ReadDao dao = new ReadDao();
        dao.createTable();
        return dao.getAccountIdsByClassAndArticle(classId, articleId);
    }

    public static int countReads(String classId,String articleId) {
        ReadDao dao = new ReadDao();
        dao.createTable();
        return dao.countByClassAndArticle(classId, articleId);
    }

    /**
     * Returns 0 when no read rows exist for the class and article, and only in that case skips
     * getMaxTimestamp; otherwise it returns that call's result.
     */
    public static int getLastReadTime(String classId,String articleId) {
        ReadDao dao = new ReadDao();
        dao.createTable();
        int count = dao.countByClassAndArticle(classId, articleId);
        if(count == 0)
            return 0;
        return dao.getMaxTimestamp(classId, articleId);
    }

    public static List<String> getReadActivityIds(String userId) {
        ReadActivityDao dao = new ReadActivityDao();
        dao.createTable();
        return dao.getActivityIdsByUser(userId);
    }

    public static ArrayList<DataTurnPicture> getTurnPictures(String topicId) {
        TurnPictureDao dao = new TurnPictureDao();
        dao.createTable();
        return dao.getByTopicId(topicId);
    }

    public static int getScore(String accountId,String articleId) {
        StudentDao dao = new StudentDao();
        dao.createTable();
        return dao.countByAccountAndArticle(accountId, articleId);
    }

    public static void saveReadArticle(String articleId,String userId) {
        ReadArticleDao dao = new ReadArticleDao();
        dao.createTable();
        dao.saveArticle(articleId, userId);
    }

    public static void saveReadActivity(String activityId,String userId,String titleAndClassId) {
        ReadActivityDao dao = new ReadActivityDao();
        dao.createTable();
        dao.saveActivity(activityId, userId, titleAndClassId);
    }

    /**
     * Checks countByAccountId first, then updates the row when one exists for the account id or
     * inserts a new one.
     */
    public static void saveAccount(DataAccount account) {
        UserDao userDao = new UserDao();
        userDao.createTable();
        int count = userDao.countByAccountId(account.getAccountId());
        if(count > 0) {
            userDao.updateUser(account);
        } else {
            userDao.saveUser(account);
        }
    }

    /**
     * Stores the value, then reloads menuItems from the table so the in-memory list includes the
     * new row.
     */
    public static void saveSearchKeyword(String accountId) {
        SearchHistoryDao dao = new SearchHistoryDao();
        dao.createTable();
        dao.saveKeyword(accountId);
        menuItems = dao.getAll();
    }

    public static void saveStudent(String accountId,String articleId) {
        StudentDao dao = new StudentDao();
        dao.createTable();
        dao.saveStudent(accountId, articleId);
    }

    public static Boolean isArticleRead(String articleId,String userId) {
        ReadArticleDao readArticleDao = new ReadArticleDao();
        readArticleDao.createTable();
        return readArticleDao.isRead(articleId, userId);
    }

    public static void saveReads(Map<String,String> map) {
        ReadDao dao = new ReadDao();
        dao.createTable();
        dao.saveRead(map);
    }

    /**
     * Replaces menuItems with everything currently in the search-history table.
     */
    public static void loadSearchHistory() {
        SearchHistoryDao searchHistoryDao = new SearchHistoryDao();
        searchHistoryDao.createTable();
        menuItems = searchHistoryDao.getAll();
    }

    public static List<DataAccount> getAccounts() {
        UserDao userDao = new UserDao();
        userDao.createTable();
        return userDao.getAll();
    }
}
