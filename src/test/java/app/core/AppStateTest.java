/*
 * Each test starts from the empty stores and user state that clearStores sets up. It then drives
 * AppState's save, load and delete calls and checks the results, either in AppState's public lists
 * and fields or by reading them back from storage. Robolectric runs the Android storage calls on
 * the JVM. The JSON inputs use the lenient form org.json accepts, with unquoted keys and
 * single-quoted strings.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.AppUtils;

/** The local stores and the parsing of server answers, through AppState as the screens use it. */
@RunWith(RobolectricTestRunner.class)
public class AppStateTest {

    @Before
    public void clearStores() {
        // Memory state is reset first, then every file in the app's files directory is deleted, so
        // no account, history or read mark carries over from one test to the next.
        AppState.resetUserState();
        AppUtils.ensureDataFiles();
        File[] files = new File("/data/user/0/com.pd.pdread/files").listFiles();
        for (File file : files) {
            file.delete();
        }
    }

    /**
     * An account's name is its id and its password is "pw-" plus the id, so a test can tell which
     * saved row it has read back.
     */
    private static DataAccount account(String id, String token) {
        DataAccount account = new DataAccount();
        account.setAccountId(id);
        account.setName(id);
        account.setToken(token);
        account.setNick("1");
        account.setRoleType("2");
        account.setPassword("pw-" + id);
        account.setLevel(1);
        return account;
    }

    @Test
    public void lastAccountIsSavedAndRestored() {
        assertNull(AppState.getLastUser());
        AppState.saveAccount(account("1001", "t1"));
        AppState.markLastUser("1001");
        AppState.saveAccount(account("1002", "t2"));
        AppState.markLastUser("1002");
        // Saving the same account again updates its row instead of adding one.
        AppState.saveAccount(account("1002", "t3"));
        AppState.markLastUser("1002");

        // The last marked id wins. The third save replaced the token on the same row (t3), the
        // password stayed, and two distinct ids give two rows.
        DataAccount last = AppState.getLastUser();
        assertEquals("1002", last.getAccountId());
        assertEquals("t3", last.getToken());
        assertEquals("pw-1002", last.getPassword());
        assertEquals(2, AppState.getAccounts().size());

        // clearAllCache also removes the last user.
        AppState.clearAllCache();
        assertNull(AppState.getLastUser());
    }

    @Test
    public void searchHistoryKeepsEntriesNewestFirstUntilRemoved() {
        // Eleven keywords are saved in order, from word1 to word11.
        for (int i = 1; i <= 11; i++) {
            AppState.saveSearchKeyword("word" + i);
        }
        assertEquals(11, AppState.menuItems.size());
        // Newest is first, so word11 is at index 0 and word1, the oldest, is at index 10; its id
        // is kept for the delete.
        assertEquals("word11", AppState.menuItems.get(0).getTitle());
        int oldest = AppState.menuItems.get(10).getId();

        AppState.deleteSearchHistory(String.valueOf(oldest));
        // The delete is checked only after loadSearchHistory reloads the list from the store. The
        // reloaded list then ends with word2 as its oldest entry.
        AppState.loadSearchHistory();
        assertEquals(10, AppState.menuItems.size());
        assertEquals("word2", AppState.menuItems.get(9).getTitle());

        // Clearing is also checked on a reloaded list.
        AppState.clearSearchHistory();
        AppState.loadSearchHistory();
        assertTrue(AppState.menuItems.isEmpty());
    }

    @Test
    public void readRecordsArePerArticleAndAccount() {
        // A read mark belongs to a pair of article and account, so after u1 reads a1, a1 still
        // counts as unread for u2.
        assertTrue(AppState.isArticleUnread("a1", "u1"));
        AppState.saveReadArticle("a1", "u1");
        assertTrue(AppState.isArticleRead("a1", "u1"));
        assertFalse(AppState.isArticleUnread("a1", "u1"));
        assertTrue(AppState.isArticleUnread("a1", "u2"));

        // Activity read marks carry a title. Saving one gives u1 one read id, and deleting by the
        // activity id alone makes the activity unread again.
        AppState.initStore();
        assertTrue(AppState.isActivityUnread("act1", "u1"));
        AppState.saveReadActivity("act1", "u1", "3班 读书月");
        assertFalse(AppState.isActivityUnread("act1", "u1"));
        assertEquals(1, AppState.getReadActivityIds("u1").size());
        AppState.deleteReadActivity("act1");
        assertTrue(AppState.isActivityUnread("act1", "u1"));
    }

    @Test
    public void topicTreeAndGroupsAreParsed() throws Exception {
        // The tree holds one group with one child topic, and one group is expected.
        AppState.saveTopicTree(new JSONObject("{data:[{id:1,name:'要闻',orderNum:2,isDefault:1,"
                + "topicList:[{id:11,name:'时政',pid:1,orderNum:1,isDefault:'0'}]}]}"));
        assertEquals(1, AppState.topicGroups.size());
        assertEquals("要闻", AppState.topicGroups.get(0).getName());

        // Of three groups only two are expected to stay, and the one with topicId 0 is not among
        // them. Index 0 is therefore 时政 and index 1 is 校园 with id 6.
        AppState.saveTopicGroups(new JSONObject("{data:["
                + "{topicId:0,name:'全部',orderNum:0,isDefault:1,pid:0,noClickUrl:'a',onClickUrl:'b'},"
                + "{topicId:5,name:'时政',orderNum:1,isDefault:1,pid:0,noClickUrl:'c',onClickUrl:'d',type:'1'},"
                + "{topicId:6,name:'校园',orderNum:2,isDefault:0,pid:0,isDel:1,hidden:'0',noClickUrl:'e',onClickUrl:'f'}]}"));
        assertEquals(2, AppState.topicGroups.size());
        DataNavigation school = AppState.topicGroups.get(1);
        assertEquals("6", school.getId());
        assertEquals("0", school.getHidden());
        // 校园 has no type in the input and is expected to read "0". 时政 has no hidden field and is
        // expected to read "1".
        assertEquals("0", school.getType());
        assertEquals("1", AppState.topicGroups.get(0).getHidden());
        // The groups are kept for offline starts.
        List<DataNavigation> saved = AppUtils.loadNavigation();
        // The stored copy keeps the same order and fields as the list in memory.
        assertEquals("时政", saved.get(0).getName());
        assertEquals("1", saved.get(0).getType());
    }

    @Test
    public void turnPicturesAndCampaignsAreStored() throws Exception {
        AppState.saveTurnPictures(new JSONObject("{data:[{id:7,url:'u7',title:'图',takeTurnsPictureUrl:'p7',"
                + "cTime:'100',gradeId:'g',topicId:'5',priorlevel:'1',type:'5',ptime:'x',activityId:'9',topImg:'top'}]}"));
        // Pictures are looked up by topicId, so the one saved with topicId 5 comes back for "5"
        // and none come back for "6".
        ArrayList<DataTurnPicture> pictures = AppState.getTurnPictures("5");
        assertEquals(1, pictures.size());
        // takeTurnsPictureUrl is read back as the picture url, and activityId comes back
        // unchanged.
        assertEquals("p7", pictures.get(0).getPictureUrl());
        assertEquals("9", pictures.get(0).getActivityId());
        assertTrue(AppState.getTurnPictures("6").isEmpty());

        AppState.saveCampaigns(new JSONObject("{data:[{id:'3',name:'读书月',orgIds:'',startTime:'s',endTime:'e',"
                + "gender:'',userStudySection:'',year:'',order:'',isDel:'0',priorlevel:'',pid:'3',picture:'p',"
                + "indexShow:'1',topImg:'t.png'}]}"));
        // A campaign becomes an advert: its name is the title, its id is the advert id, and topImg
        // is what getAdvType returns.
        assertEquals(1, AppState.adverts.size());
        assertEquals("读书月", AppState.adverts.get(0).getAdvTitle());
        assertEquals("3", AppState.adverts.get(0).getAdvId());
        assertEquals("t.png", AppState.adverts.get(0).getAdvType());
    }

    @Test
    public void malformedAnswersLeaveNoHalfState() throws Exception {
        AppState.saveUserInfo(new JSONObject("{data:{role:'2',name:'张三',classId:'c1',schoolId:'s1',"
                + "parentPhone:'',gender:'M',nickName:'z',orgIds:'1,2,3',accountId:'1001'}}"));
        // With orgIds "1,2,3" the third level gets "3".
        assertEquals("1001", AppState.accountId);
        assertEquals("3", AppState.orgIdLevel3);
        // An organisation of one level leaves the lower levels empty.
        AppState.saveUserInfo(new JSONObject("{data:{role:'2',name:'张三',classId:'c1',schoolId:'s1',"
                + "parentPhone:'',gender:'M',nickName:'z',orgIds:'110000',accountId:'1001'}}"));
        // "110000" has no comma, so all of it becomes level 1.
        assertEquals("110000", AppState.orgIdLevel1);
        assertNull(AppState.orgIdLevel3);
        // A reply without nickName clears the user rather than keeping part of it.
        AppState.saveUserInfo(new JSONObject("{data:{role:'2',name:'李四',classId:'c1',schoolId:'s1',"
                + "parentPhone:'',gender:'M'}}"));
        // The account id set by the earlier reply is cleared as well.
        assertNull(AppState.userName);
        assertNull(AppState.accountId);
        assertFalse(AppState.accountLoaded);

        // A group missing orderNum, isDefault and topicList is expected to leave topicGroups null
        // rather than holding a partly parsed group.
        AppState.saveTopicTree(new JSONObject("{data:[{id:1,name:'要闻'}]}"));
        assertNull(AppState.topicGroups);
    }
}
