/*
 * Exercises the start-up sync and login threads directly, with no screen involved. Each test
 * starts an ApiRequestThread or LoginThread against a freshly started StubServer and waits for it
 * to finish. It then pumps the main looper so the Handler built in setUp records each message's
 * what and obj. Assertions read those two lists and the static AppState stores the threads fill.
 * Every test begins with AppState reset and the app's files directory emptied, so nothing left by
 * an earlier test can satisfy an assertion.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppState;
import app.util.AppUtils;
import server.StubServer;

/** The start-up syncs and the login thread against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartupSyncTest {

    private StubServer server;
    /**
     * Filled in step with results by the handler, so index i in both lists belongs to the same
     * message.
     */
    private final List<Integer> messages = new ArrayList<Integer>();
    private final List<Object> results = new ArrayList<Object>();
    private Handler handler;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // AppState is static and outlives a single test, so it is reset before each test and the
        // saved files are then deleted.
        AppState.resetUserState();
        AppUtils.ensureDataFiles();
        for (File file : new File("/data/user/0/com.pd.pdread/files").listFiles()) {
            file.delete();
        }
        server = StubServer.start();
        context = RuntimeEnvironment.getApplication();
        // Messages reach handleMessage only when the test idles the main looper, which run does.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
                results.add(msg.obj);
            }
        };
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the thread, then lets the main looper deliver until the message count is reached. */
    private void run(Thread thread, int expectedMessages) throws InterruptedException {
        thread.start();
        // join only ensures the thread itself is done. Later messages or deliveries may still be
        // pending, so the loop idles up to 200 times at 20 ms (about 4 s) until the count is
        // reached. With an expected count of 0 the loop body never runs and only the final idle
        // happens.
        thread.join();
        for (int i = 0; i < 200 && messages.size() < expectedMessages; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startUpSyncsFillTheStores() throws Exception {
        // The server's appVersion record is given versionCode 2 before the sync, and the updateUrl
        // assertion below depends on that record.
        server.state.object("appVersion").addProperty("versionCode", 2);
        run(new ApiRequestThread(context, handler, 0), 1);
        assertEquals(1, (int) messages.get(0));
        assertEquals("读书月", AppState.adverts.get(0).getAdvTitle());
        assertEquals(server.baseUrl() + "/app/pdread.apk", AppState.updateUrl);
        // The banner store can fill after the thread's message has arrived, so the test idles
        // again for up to 100 × 20 ms.
        for (int i = 0; i < 100 && AppState.adBanners.get(1) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(server.baseUrl() + "/img/advert_1.png", AppState.adBanners.get(1).getAdUrl());

        // messages is not cleared between runs, so an expected count of 2 waits for one new
        // message, which sits at index 1.
        run(new ApiRequestThread(context, handler, 3), 2);
        assertEquals(5, (int) messages.get(1));
        assertEquals(2, AppState.getTurnPictures("1").size());

        run(new ApiRequestThread(context, handler, 2), 2);
        // The count is still 2, so this run posted no message even though it filled topicGroups.
        assertEquals(2, messages.size());
        assertEquals(4, AppState.topicGroups.size());
        assertEquals("1", AppState.topicGroups.get(1).getType());
    }

    private static JSONObject activity(String url) throws Exception {
        // Builds one activity (id 3) with one card and one article (id 101), whose url fields
        // point at the given page. org.json's lenient parser accepts the unquoted keys and single
        // quotes.
        return new JSONObject("{data:[{id:3,name:'读书月',list:[{id:7,name:'第一周',backImage:'b',asstopicId:'1',"
                + "urlList:['" + url + "'],priorlevel:'1',articlesListList:[{id:101,cTime:'1',url:'" + url + "',"
                + "title:'冬季读书活动开始了',pictureUrl:'p',type:'1',ptime:'1',topicId:'1'}]}]}]}");
    }

    @Test
    public void pageViewsAreFetchedOnlineAndTopicsReadOffline() throws Exception {
        String url = server.baseUrl() + "/article/page/101.html";
        AppState.articlesById.clear();
        AppState.saveTopicList(activity(url), "3");
        // This constructor takes no handler, so no message is expected and only the stores are
        // checked.
        run(new ApiRequestThread(context, 9, "3"), 0);
        assertEquals("10", AppState.pvValues.get("101"));

        AppState.topicList = null;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the thread has to rebuild topicList, which was nulled above, from
        // what saveTopicList stored.
        shadowOf(manager).setActiveNetworkInfo(null);
        run(new ApiRequestThread(context, 9, "3"), 0);
        assertEquals("读书月", AppState.topicList.get(0).getName());
    }

    private String[] login(String accountId, String password, String role) throws InterruptedException {
        AppState.accountId = accountId;
        AppState.password = password;
        AppState.role = role;
        // Both lists are cleared so that results.get(0) is this login's reply.
        messages.clear();
        results.clear();
        run(new LoginThread(handler, 1), 1);
        return (String[]) results.get(0);
    }

    private JSONObject userInfo() throws Exception {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", AppState.token);
        return new JSONObject(AppUtils.getWithHeaders(AppUtils.buildApiUrlWithParams("/account/userinfo",
                new HashMap<String, String>()), headers));
    }

    @Test
    public void loginGivesATokenThatLoadsTheUser() throws Exception {
        // A wrong password gives code 10002 and no value at index 2.
        String[] result = login("t1001", "wrong", "1");
        assertEquals("10002", new JSONObject(result[0]).getString("code"));
        assertNull(result[2]);

        result = login("t1001", "123456", "1");
        JSONObject body = new JSONObject(result[0]);
        assertEquals("10000", body.getString("code"));
        assertEquals("1", body.getJSONObject("data").getString("roleType"));
        // The token is the text between the first '=' and the next ';' of result[2]. For example,
        // "token=abc; Path=/" gives "abc".
        AppState.token = result[2].split("=")[1].split(";")[0];
        JSONObject info = userInfo();
        AppState.saveUserInfo(info);
        assertEquals("王老师", AppState.userName);
        assertEquals("110101", AppState.orgIdLevel3);
    }

    @Test
    public void anExpiredTokenIsRenewedBySilentLogin() throws Exception {
        String[] result = login("t1001", "123456", "1");
        AppState.token = result[2].split("=")[1].split(";")[0];
        // After expireTokens the server rejects the old token with code 10006. A new login with
        // the stored credentials yields a token it accepts.
        server.state.expireTokens();
        assertEquals("10006", userInfo().getString("code"));

        result = login(AppState.accountId, AppState.password, AppState.role);
        AppState.token = result[2].split("=")[1].split(";")[0];
        assertEquals("10000", userInfo().getString("code"));
        assertNotNull(AppState.token);
        assertTrue(messages.contains(1));
    }
}
