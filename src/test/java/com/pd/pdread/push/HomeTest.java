/*
 * Exercises the home screen against the local server. It covers the four channel tabs, the advert
 * dialog shown on first focus, and the first channel's list with its banner, paging and pull to
 * refresh. It also checks the dimming of a read article and the channel editor, whose choice
 * survives into a new home screen. Rows are found by scanning the list's attached children with
 * row(), and articles() counts article rows from the adapter's size. New server data is added
 * straight into app.server.state before a pull.
 */
package com.pd.pdread.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;
import com.jude.rollviewpager.RollPagerView;
import com.pd.pdread.AppStart;
import com.pd.pdread.H0103Activity;
import com.pd.pdread.H0201Activity;
import com.pd.pdread.R;
import com.pd.pdread.adapter.TabPagerAdapter;
import com.pd.pdread.articlelist.ArticleListFragment;
import com.pd.pdread.dialog.ActivityAlertDialog;
import com.pd.pdread.irecyclerview.IRecyclerView;
import com.pd.politics.fragment.PoliticsFragment;

/** J8: the home screen's channel tabs, a channel's list, the channel editor and the advert popup. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    private AppStart app;

    @Before
    public void setUp() throws Exception {
        app = new AppStart();
    }

    @After
    public void tearDown() {
        // Stops the server this test's AppStart runs.
        app.server.stop();
    }

    @Test
    public void homeShowsChannelsAdvertListsAndChannelEditor() throws Exception {
        H010NewActivity home = AppStart.home();
        TabLayout tabLayout = home.findViewById(R.id.tablayout);
        ViewPager pager = home.findViewById(R.id.viewpager);
        TabPagerAdapter tabs = (TabPagerAdapter) pager.getAdapter();
        // Tab 1 is the politics topic and tab 0 an article list.
        assertEquals(4, tabLayout.getTabCount());
        assertTrue("the politics topic", tabs.getItem(1) instanceof PoliticsFragment);
        assertTrue(tabs.getItem(0) instanceof ArticleListFragment);

        // The first focus shows the advert. After it is closed, a second focus shows no new
        // dialog, so the latest dialog stays the same one.
        home.onWindowFocusChanged(true);
        Dialog advert = ShadowDialog.getLatestDialog();
        assertTrue(advert instanceof ActivityAlertDialog && advert.isShowing());
        assertEquals("读书月", ((TextView) advert.findViewById(R.id.theam1)).getText().toString());
        advert.findViewById(R.id.negativeButton).performClick();
        home.onWindowFocusChanged(true);
        assertEquals("the advert shows once", advert, ShadowDialog.getLatestDialog());

        IRecyclerView list = tabs.getItem(0).getView().findViewById(R.id.iRecyclerView);
        // The adapter holds 4 rows that are not articles, so 15 articles means 19 items.
        AppStart.idleUntil(() -> row(list, RollPagerView.class, null) != null && articles(list) == 15);
        assertNotNull("the channel's banner", row(list, RollPagerView.class, null));
        assertEquals(15, articles(list));
        // Scrolling to the last item loads page 2, which brings two more articles.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        AppStart.idleUntil(() -> articles(list) == 17);
        assertEquals("load more brings page 2", 17, articles(list));
        // A copy of article 101 with a new id, title and later cTime is added to the server's
        // list, so the pull below finds exactly one new article.
        JsonObject published = app.server.state.find("articles", "id", "101").deepCopy();
        published.addProperty("id", 199);
        published.addProperty("title", "新书到了");
        published.addProperty("cTime", "1796070000000");
        app.server.state.list("articles").add(published);
        // The pull works from the top of the list, where the banner is shown again.
        list.scrollToPosition(0);
        AppStart.idleUntil(() -> row(list, RollPagerView.class, null) != null);
        pullDown(list);
        AppStart.idleUntil(() -> row(list, View.class, "新书到了") != null);
        assertNotNull("a pull brings the new article", row(list, View.class, "新书到了"));
        // 17 articles plus the one new article makes 18, with none repeated.
        assertEquals("and keeps the rest without repeats", 18, articles(list));

        // Opening an article and coming back, with the reader's result delivered by hand, dims
        // that article's title.
        row(list, View.class, "冬季读书活动开始了").performClick();
        H0201Activity reader = AppStart.follow(home, H0201Activity.class);
        reader.findViewById(R.id.button_backward).performClick();
        shadowOf(home).receiveResult(reader.getIntent(), shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        AppStart.idleUntil(() -> readTitleAlpha(list) < 1);
        assertEquals("a read article is dimmed", 0.65f, readTitleAlpha(list), 0.001f);

        tabLayout.getTabAt(2).select();
        AppStart.screenshot(home, "home-1-third-channel");
        home.findViewById(R.id.ll_img_for_e03).performClick();
        H0103Activity editor = AppStart.follow(home, H0103Activity.class);
        GridView mine = editor.findViewById(R.id.gridView_channel);
        GridView others = editor.findViewById(R.id.gridView_channel_other);
        // Tapping the second of the user's channels moves it to the other grid: the user's grid
        // keeps 3 and the other grid has 1.
        shadowOf(mine).performItemClick(1);
        assertEquals(3, mine.getCount());
        assertEquals(1, others.getCount());
        editor.findViewById(R.id.h0103_button_close).performClick();
        // The editor's result is delivered by hand; the pager then stays on item 1 of the three
        // remaining tabs.
        shadowOf(home).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        AppStart.idleUntil(() -> pager.getCurrentItem() == 1);
        AppStart.screenshot(home, "home-2-channels-edited");
        assertEquals(3, tabLayout.getTabCount());
        assertEquals("the tab strip stays", View.VISIBLE, home.findViewById(R.id.activity_h010newLinearLayout).getVisibility());
        assertEquals("no politics bar over an article channel", View.GONE,
                home.findViewById(R.id.linerlayout_politics_bottom).getVisibility());
        assertEquals("the tab the user was on", 1, pager.getCurrentItem());
        // Tab 1's fragment now gets TID "3" as its argument.
        assertEquals("3", tabs.getItem(1).getArguments().getString("TID"));

        // A new home screen reads the kept choice and still has three tabs.
        home.finish();
        H010NewActivity next = AppStart.home();
        assertEquals("the choice is kept", 3, ((TabLayout) next.findViewById(R.id.tablayout)).getTabCount());
    }

    /**
     * The article rows of a channel's list with its banner: all but the refresh header, the header
     * row, the banner and the footer.
     */
    private static int articles(IRecyclerView list) {
        // A null adapter gives 0, so polls made before the list is set do not fail; for example,
        // 19 items give 15 articles.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount() - 4;
    }

    private static float readTitleAlpha(IRecyclerView list) {
        // The alpha of the read article's title, with the row found by that title; the row must be
        // attached to the list.
        return row(list, View.class, "冬季读书活动开始了").findViewById(R.id.buildarticle_textview_title).getAlpha();
    }

    /** The shown row of the given type, or with the given title. */
    private static <T extends View> T row(IRecyclerView list, Class<T> type, String title) {
        // Only attached children are examined, so a row scrolled out of view gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView text = child.findViewById(R.id.buildarticle_textview_title);
            // With a null title the type alone decides; rows without a title view, such as the
            // banner, never match a title.
            if (type.isInstance(child) && (title == null || text != null && title.equals(text.getText().toString()))) {
                return type.cast(child);
            }
        }
        return null;
    }

    /** A finger pulling the list down from its top. */
    private static void pullDown(IRecyclerView list) {
        // All events share one timestamp. The finger goes down at y 10, moves in steps of 30 up to
        // 400 (14 moves) and lifts there.
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 10; y <= 400; y += 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 400, 0));
    }
}
