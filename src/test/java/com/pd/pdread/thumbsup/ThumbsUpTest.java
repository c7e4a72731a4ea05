/*
 * Walks from the splash screen, through the guide's consent dialog and the home tabs, to the
 * politics tab's growth sub-tab. There it finds the thumbs-up article row by its text and opens
 * ThumbsUpActivity. The test scrolls through every section to gather their texts and checks that a
 * like raises both the page count and the server's politicsLikeNum, while an un-like lowers only
 * the page. It also checks that the backward and more buttons start today's article and the home
 * screen on its politics tab.
 */
package com.pd.pdread.thumbsup;

import static com.pd.pdread.AppStart.find;
import static com.pd.pdread.AppStart.textView;
import static com.pd.pdread.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.pd.pdread.AppStart;
import com.pd.pdread.L0100Activity;
import com.pd.pdread.L0101Activity;
import com.pd.pdread.R;
import com.pd.pdread.adapter.TabPagerAdapter;
import com.pd.pdread.push.H010NewActivity;
import com.pd.politics.PoliticsAlertDialog;
import com.pd.politics.PoliticsArticleActivity;
import com.pd.politics.fragment.PoliticsFragment;
import com.pd.politics.fragment.PoliticsGrowthFragment;

import app.core.AppState;
import server.State;

/**
 * The thumbs-up page (J14), opened from its article on the politics tab's growth page:
 * quotations, today's article, the hot and like lists, and the like counter.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThumbsUpTest {

    /**
     * Made new per test, and it holds the server whose like counter likes() reads.
     */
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
    public void pageShowsItsSectionsAndCountsLikes() throws Exception {
        ThumbsUpActivity page = open();
        View content = page.findViewById(R.id.thumbsup_recycleview);
        TextView count = page.findViewById(R.id.turumbupnum);
        // contains on the returned text list matches whole texts, so the trailing space in the
        // expected quotation is part of what the page shows.
        AppStart.idleUntil(() -> texts(content).contains("为新时代好少年点赞。 ") && count.getText().toString().contains("128"));
        AppStart.screenshot(page, "thumbsup-1");
        RecyclerView sections = (RecyclerView) content;
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < sections.getAdapter().getItemCount(); i++) {
            // RecyclerView binds only the rows it lays out, so each position is scrolled into view
            // before its texts are read.
            sections.scrollToPosition(i);
            // The always-true condition only lets queued layout run once before the read.
            AppStart.idleUntil(() -> true);
            shown.addAll(texts(content));
        }
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("少年强则国强。", "一寸光阴一寸金。", "书山有路勤为径，学海无涯苦作舟。",
                "为新时代好少年点赞。 ", "国旗下的讲话", "一周时事速览", "红领巾成长故事", "劳动最光荣")));
        // The loaded count is asserted with a full-width closing bracket, and the counts after a
        // click with ASCII brackets.
        assertEquals("( 128 ）", count.getText().toString());

        page.findViewById(R.id.imageview_doanzan).performClick();
        AppStart.idleUntil(() -> count.getText().toString().equals("( 129 )"));
        assertEquals("( 129 )", count.getText().toString());
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // The like reached the server: 128 + 1 = 129.
        assertEquals(129, likes());
        page.findViewById(R.id.imageview_doanzan).performClick();
        // The second click lowers the page count from 129 to 128, while the server value stays at
        // 129.
        assertEquals("un-liking counts down on the page only", "( 128 )", count.getText().toString());
        assertEquals(129, likes());

        // findViewById only finds attached views, so row 0 must be scrolled back into view before
        // its button can be found.
        sections.scrollToPosition(0);
        AppStart.idleUntil(() -> page.findViewById(R.id.button_backward) != null);
        page.findViewById(R.id.button_backward).performClick();
        Intent today = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PoliticsArticleActivity.class.getName(), today.getComponent().getClassName());
        // The start intent carries today's article id as "id".
        assertEquals("501", today.getStringExtra("id"));
        // Position 3 holds the more link.
        sections.scrollToPosition(3);
        AppStart.idleUntil(() -> page.findViewById(R.id.more) != null);
        page.findViewById(R.id.more).performClick();
        Intent more = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H010NewActivity.class.getName(), more.getComponent().getClassName());
        // The intent is built into a real activity so the test can check which tab it shows.
        H010NewActivity politics = Robolectric.buildActivity(H010NewActivity.class, more).setup().get();
        ViewPager pager = politics.findViewById(R.id.viewpager);
        // Looks at the fragment for the pager's current page and not at whatever tab is selected.
        Fragment tab = ((TabPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        assertTrue("the more link opens the politics tab", tab instanceof PoliticsFragment);
    }

    private int likes() {
        // Reads the counter from the server's state, not from the page.
        return State.num(app.server.state.object("counters"), "politicsLikeNum");
    }

    /** From the start to the politics tab's growth page, and its thumbs-up article. */
    private static ThumbsUpActivity open() {
        L0100Activity splash = Robolectric.buildActivity(L0100Activity.class).setup().get();
        L0101Activity guide = AppStart.follow(splash, L0101Activity.class);
        // The guide shows its dialog on start, and loading goes on only after yes is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // clickStart is called only once the topic groups have loaded.
        AppStart.idleUntil(() -> AppState.topicGroups != null && !AppState.topicGroups.isEmpty());
        guide.clickStart(null);
        H010NewActivity home = AppStart.follow(guide, H010NewActivity.class);
        AppStart.idleUntil(() -> ((TabLayout) home.findViewById(R.id.tablayout)).getTabCount() > 0);
        ((TabLayout) home.findViewById(R.id.tablayout)).getTabAt(1).select();
        AppStart.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PoliticsAlertDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.check_later).performClick();
        PoliticsFragment politics = null;
        // If several PoliticsFragments exist, the last one in the list is used.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            politics = fragment instanceof PoliticsFragment ? (PoliticsFragment) fragment : politics;
        }
        View tab = politics.getView();
        AppStart.idleUntil(() -> find(tab.findViewById(R.id.xTablayout), LinearLayout.class) != null);
        ((ViewGroup) find(tab.findViewById(R.id.xTablayout), LinearLayout.class)).getChildAt(1).performClick();
        View growth = null;
        for (Fragment fragment : politics.getChildFragmentManager().getFragments()) {
            growth = fragment instanceof PoliticsGrowthFragment ? fragment.getView() : growth;
        }
        RecyclerView list = find(growth, RecyclerView.class);
        AppStart.idleUntil(() -> list.getAdapter() != null);
        // Stops scrolling as soon as a laid-out row shows the text, or after the last position.
        for (int i = 0; i < list.getAdapter().getItemCount() && !texts(list).contains("为新时代好少年点赞"); i++) {
            list.scrollToPosition(i);
            AppStart.idleUntil(() -> true);
        }
        View row = textView(list, "为新时代好少年点赞");
        // The text view itself may not be clickable, so the walk goes up to the first ancestor
        // that has a click listener.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Started from the home activity, since the growth page lives in its fragments.
        return AppStart.follow(home, ThumbsUpActivity.class);
    }
}
