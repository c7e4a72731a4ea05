/*
 * Opens the comprehensive activity page from a signed-in pupil's personal centre and binds every
 * item of its RecyclerView by hand. It checks each item's holder kind and texts against the
 * server's sections, then clicks items to see which screen each starts and with which extras. Most
 * clicks read Robolectric's next started intent. The one that returns to the home screen is
 * followed as an activity instead, so its current tab can be checked. Rows are bound outside the
 * RecyclerView's layout, so they are standalone views indexed by adapter position.
 */
package com.pd.pdread.comprehensive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.pd.pdread.AppStart;
import com.pd.pdread.E0102Activity;
import com.pd.pdread.H0201Activity;
import com.pd.pdread.M0100Activity;
import com.pd.pdread.R;
import com.pd.pdread.adapter.TabPagerAdapter;
import com.pd.pdread.push.H010NewActivity;
import com.pd.politics.PoliticsArticleActivity;
import com.pd.politics.fragment.PoliticsFragment;

/**
 * J17: the comprehensive activity page from the personal centre, its read, study and show
 * sections, and where each of their items leads.
 */
@RunWith(RobolectricTestRunner.class)
public class ComprehensivePageTest {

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
    public void sectionsFromTheServerOpenTheirTargets() {
        H010NewActivity home = AppStart.signIn(AppStart.home(), "t10010001", "888888", 0);
        home.findViewById(R.id.btn_personal_center).performClick();
        M0100Activity me = AppStart.follow(home, M0100Activity.class);
        AppStart.textView(me.getWindow().getDecorView(), "综合活动页").performClick();
        ComprehensivePageJumpActivity page = AppStart.follow(me, ComprehensivePageJumpActivity.class);
        assertNotNull(page);
        RecyclerView list = page.findViewById(R.id.rv_list1);
        // getAdapter() is used inside the wait, so the page must have set its adapter by the time
        // it is created.
        AppStart.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, list.getVisibility());

        List<View> rows = new ArrayList<View>();
        List<String> kinds = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position gets a new holder of its own view type and is bound directly, so every
            // item is built whether or not it would fit on screen.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            rows.add(holder.itemView);
            // The holder's class name followed by every text inside it, for example
            // "ReadChildrenHolder 第一周", so the expected list checks both kind and content.
            kinds.add(holder.getClass().getSimpleName() + texts(holder.itemView));
        }
        // Positions used below follow this list: 2 is the group, 4 the first read detail, 7 and 10
        // the two read headers, 8 and 11 theme items, and 13 the show item.
        assertEquals("[TopImageHolder, HerdHolder, ActivityGroupHolder, ReadChildrenHolder 第一周,"
                + " ReadDetailHolder 冬季读书活动开始了 10, ReadDetailHolder 图书馆新到一批科普读物 11, HerdHolder,"
                + " ActivityReadHolder, ThemeLearnHolder 科学小实验：会跳舞的葡萄干 21, ThemeLearnHolder 自然观察日记 22,"
                + " ActivityReadHolder, ThemeLearnHolder 学习新思想 争做好少年 30, HerdHolder,"
                + " ChildrenImageHolder 书香校园建设成果展 26]", kinds.toString());

        // The group item opens E0102Activity with the group's pid.
        Intent group = click(page, rows.get(2), R.id.imageview);
        assertEquals(E0102Activity.class.getName(), group.getComponent().getClassName());
        assertEquals("3", group.getStringExtra("pid"));
        // Row 4 carries articleId 101, which differs from the number shown in its text.
        assertEquals("101", click(page, rows.get(4), R.id.relativelayout).getStringExtra("articleId"));
        Intent study = click(page, rows.get(7), R.id.imageview);
        assertEquals(H010NewActivity.class.getName(), study.getComponent().getClassName());
        assertEquals("1", study.getStringExtra("topicId"));
        // This item leads back to the home screen, so it is followed as an activity to see which
        // tab it opens on.
        rows.get(10).findViewById(R.id.imageview).performClick();
        H010NewActivity xiyeye = AppStart.follow(page, H010NewActivity.class);
        ViewPager pager = xiyeye.findViewById(R.id.viewpager);
        Fragment tab = ((TabPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        assertTrue("the politics tab", tab instanceof PoliticsFragment);
        // Row 8 is a study theme item and opens an article screen; row 11, from the second read
        // group, opens the politics article with its own id extra.
        Intent learn = click(page, rows.get(8), R.id.relativelayout);
        assertEquals(H0201Activity.class.getName(), learn.getComponent().getClassName());
        assertEquals("112", learn.getStringExtra("articleId"));
        Intent politics = click(page, rows.get(11), R.id.relativelayout);
        assertEquals(PoliticsArticleActivity.class.getName(), politics.getComponent().getClassName());
        assertEquals("501", politics.getStringExtra("id"));
        Intent shown = click(page, rows.get(13), R.id.relativelayout);
        assertEquals(H0201Activity.class.getName(), shown.getComponent().getClassName());
        assertEquals("117", shown.getStringExtra("articleId"));

        // Built on its own only to check that its back button closes it.
        ComprerHensiveActivityListActivity other = Robolectric.buildActivity(ComprerHensiveActivityListActivity.class).setup().get();
        other.findViewById(R.id.button_backward).performClick();
        assertTrue(other.isFinishing());
    }

    private static Intent click(Activity page, View row, int id) {
        row.findViewById(id).performClick();
        // Reads the next intent started from page; the result is null if the click started
        // nothing.
        return shadowOf(page).getNextStartedActivity();
    }

    private static String texts(View view) {
        // A TextView adds its text with a leading space, groups recurse into their children in
        // order, and any other view adds nothing, so texts are joined depth-first.
        if (view instanceof TextView) {
            return " " + ((TextView) view).getText();
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
