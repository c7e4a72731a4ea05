/*
 * Opens a seeded article from the home screen's first channel tab and checks what the reader and
 * the test server do with it. In the first test, a pupil's read is reported to the server and
 * raises the article's page views, and the font dialog from the reader's menu sets the web view's
 * text size. After switching to the teacher, the reader shows the class's read count, and tapping
 * it opens the class reads screen. The second test taps the like button and checks the count on
 * screen and on the server. open and row find the article by its title, and article finds its
 * server record the same way.
 */
package com.pd.pdread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.pd.pdread.adapter.TabPagerAdapter;
import com.pd.pdread.push.H010NewActivity;
import com.pd.pdread.webview.X5WebView;

import app.core.AppState;
import server.State;

/** J9 reading and J10 likes: an article opened from a home channel's list. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    private static final String TITLE = "冬季读书活动开始了";

    private AppStart app;

    @Before
    public void setUp() throws Exception {
        app = new AppStart();
    }

    @After
    public void tearDown() {
        app.server.stop();
    }

    @Test
    public void readingCountsTheViewChangesTheTextSizeAndFollowsTheRole() {
        H010NewActivity home = AppStart.signIn(AppStart.home(), "t10010001", "888888", 0);
        H0201Activity reader = open(home);
        // The reader-count button is hidden while a pupil reads.
        assertEquals(View.GONE, reader.findViewById(R.id.btn_reader_num).getVisibility());
        // The seeded article has 10 page views, the figure SearchTest reads, so one read by the
        // pupil makes 11.
        assertTrue("the pupil's read is reported and its view counted",
                AppStart.idleUntil(() -> views() == 11 && app.server.state.list("reads").size() == 1));

        reader.findViewById(R.id.btn_personal_center).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_change_text_size).performClick();
        Dialog sizes = ShadowDialog.getLatestDialog();
        assertTrue(sizes instanceof FontSizeDialog && sizes.isShowing());
        sizes.findViewById(R.id.largest).performClick();
        assertEquals(WebSettings.TextSize.LARGEST,
                ((X5WebView) reader.findViewById(R.id.x5webview)).getSettings().getTextSize());

        // Clears the pupil's state before the teacher signs in on the same home screen.
        AppState.resetUserState();
        home = AppStart.signIn(home, "t1001", "123456", R.id.relative_fortencher);
        reader = open(home);
        TextView readers = reader.findViewById(R.id.btn_reader_num);
        AppStart.idleUntil(() -> readers.getText().toString().equals("本班1人已阅读"));
        assertEquals("the teacher sees the class's reads", "本班1人已阅读", readers.getText().toString());
        // The seeded 10, plus the pupil's view, plus the teacher's view, makes 12.
        assertEquals("the teacher's read is counted too", 12, views());
        readers.performClick();
        H0202Activity classReads = AppStart.follow(reader, H0202Activity.class);
        // The test hands the window focus over itself before it reads the class count.
        classReads.onWindowFocusChanged(true);
        assertEquals("已阅读: 1人", ((TextView) classReads.findViewById(R.id.tv_reader)).getText().toString());
    }

    @Test
    public void aLikeCountsUpOnTheServer() {
        H0201Activity reader = open(AppStart.home());
        TextView likes = reader.findViewById(R.id.textdianzan);
        // The test waits for the loaded count to read 0 before tapping like.
        AppStart.idleUntil(() -> likes.getText().toString().equals("0"));
        reader.findViewById(R.id.imageview_doanzan).performClick();
        AppStart.idleUntil(() -> likes.getText().toString().equals("1"));
        assertEquals("1", likes.getText().toString());
        // The like is also recorded on the server, raising the article's likeNum from 0 to 1.
        assertEquals(1, State.num(article(), "likeNum"));
    }

    /** Opens the article from the first channel's list as a tap on its row does. */
    private static H0201Activity open(H010NewActivity home) {
        TabPagerAdapter tabs = (TabPagerAdapter) ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter();
        // The list page fills after the home screen is built, so open waits until the row with
        // TITLE is laid out.
        AppStart.idleUntil(() -> row(tabs.getItem(0).getView()) != null);
        row(tabs.getItem(0).getView()).performClick();
        return AppStart.follow(home, H0201Activity.class);
    }

    private static View row(View page) {
        // Null while the first tab's fragment has no view yet, which keeps idleUntil waiting. Only
        // children already laid out are searched.
        ViewGroup list = page == null ? null : (ViewGroup) page.findViewById(R.id.iRecyclerView);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.buildarticle_textview_title);
            if (title != null && TITLE.equals(title.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private JsonObject article() {
        return app.server.state.find("articles", "title", TITLE);
    }

    private int views() {
        return State.num(article(), "pvNum");
    }
}
