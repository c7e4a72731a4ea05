/*
 * Walks the activity-topic screens end to end against the server AppStart starts. A pupil logs in
 * and opens the topics list, then a topic's centre of cards and the articles behind two of those
 * cards. The pupil reads one article twice. The cards are then reloaded with the server address
 * made unreachable. Finally the recorded read is opened and deleted on the my-activities screen.
 * Lists and cards fill from background work, so each step waits with AppStart.idleUntil and
 * follows started screens with AppStart.follow. The lines and collect helpers flatten card layouts
 * into strings so whole cards compare at once.
 */
package com.pd.pdread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.pd.pdread.push.H010NewActivity;

import app.core.AppState;
import server.StubServer;

/**
 * J12: the activity topics, an activity's cards online and offline, a card's articles, the read
 * record, and "my activities" with its delete.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTopicsTest {

    /**
     * A new AppStart per test resets AppState, clears saved files and starts its own server, which
     * tearDown stops.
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
    public void topicsCardsArticlesAndMyActivities() {
        M0100Activity me = logIn();
        me.clickActivityTopic(null);
        TopicsActivity topics = AppStart.follow(me, TopicsActivity.class);
        ListView topicList = topics.findViewById(R.id.topics_listview);
        AppStart.idleUntil(() -> topicList.getChildCount() == 2);
        assertEquals("读书月", text(topicList.getChildAt(0), R.id.item_listview_activity_textview));
        assertEquals("开始时间:2026-11-01", text(topicList.getChildAt(0), R.id.item_listview_activity_starttime));

        E0102Activity centre = openCentre(topics, topicList);
        LinearLayout cards = centre.findViewById(R.id.e0102_parent_layout);
        // A card's live read count arrives from its own thread after the card is drawn.
        List<String> counted = Arrays.asList("读书月", "好书推荐 已有文章:  3篇 总阅读数:  33", "读书心得 已有文章:  2篇 总阅读数:  27");
        // Waits until every card shows its count, then asserts again so that a timeout fails with
        // the differing lines shown.
        AppStart.idleUntil(() -> counted.equals(lines(cards)));
        assertEquals(counted, lines(cards));

        // Card 1 opens E0105Activity with topicId "1", and card 2 opens E0103Activity. card(…)
        // clicks the second child of each row.
        card(cards, 1).performClick();
        E0105Activity topicArticles = AppStart.follow(centre, E0105Activity.class);
        assertEquals("1", topicArticles.getIntent().getStringExtra("topicId"));
        assertEquals("读书月", ((TextView) topicArticles.findViewById(R.id.text_common_title)).getText().toString());

        card(cards, 2).performClick();
        E0103Activity columnArticles = AppStart.follow(centre, E0103Activity.class);
        ListView articleList = columnArticles.findViewById(R.id.e0103_listview);
        AppStart.idleUntil(() -> articleList.getChildCount() == 2);
        assertEquals("阅读让生活更美好", text(articleList.getChildAt(0), R.id.buildarticle_textview_title));
        // The expected read count is taken from the server's own article record, not a fixed
        // number.
        assertEquals(pvOf("104"), text(articleList.getChildAt(0), R.id.buildarticle_textview_pv));
        // The same article is opened twice, yet the read record holds its id only once.
        for (int i = 0; i < 2; i++) {
            shadowOf(articleList).performItemClick(0);
            Intent read = shadowOf(columnArticles).getNextStartedActivity();
            assertEquals(H0201Activity.class.getName(), read.getComponent().getClassName());
            assertEquals("104", read.getStringExtra("articleId"));
        }
        assertEquals(Collections.singletonList("104"), AppState.getReadActivityIds(AppState.temporaryName));

        // Points the app at loopback port 1 so the following requests do not reach the stub server
        // and the centre falls back to the store.
        System.setProperty(StubServer.SETTING, "http://127.0.0.1:1");
        LinearLayout offlineCards = openCentre(topics, topicList).findViewById(R.id.e0102_parent_layout);
        // Offline the cards come from the store, whose read counts are those an article list saved.
        assertTrue(lines(offlineCards).get(1).startsWith("好书推荐 已有文章:  3篇"));
        // The third card offline matches its online text exactly, while the second is only checked
        // up to its article count.
        assertEquals(lines(cards).get(2), lines(offlineCards).get(2));

        // My activities come from the store; the failed read-count request still lets them show.
        me.clickActivity(null);
        E0104Activity mine = AppStart.follow(me, E0104Activity.class);
        // The recorded read's row has the article's id, 104, as its view id, so the test waits
        // until that view exists.
        AppStart.idleUntil(() -> mine.findViewById(104) != null);
        LinearLayout recorded = mine.findViewById(104);
        assertEquals("阅读让生活更美好", ((TextView) recorded.findViewById(R.id.text_view)).getText().toString());
        // The real address is restored before the delete so that its request reaches the server.
        System.setProperty(StubServer.SETTING, app.server.baseUrl());
        recorded.performLongClick();
        // A long click reveals the delete control as the row's third child. Clicking it hides the
        // row's parent and empties the read record.
        View delete = recorded.getChildAt(2);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals(View.GONE, ((View) recorded.getParent()).getVisibility());
        assertTrue(AppState.getReadActivityIds(AppState.temporaryName).isEmpty());
    }

    /**
     * A pupil logs in on the screen the home screen's personal centre button opens, goes home,
     * and the button then opens the personal centre, whose bottom bar also leads to the topics.
     */
    public static M0100Activity logIn() {
        // The login screen is built directly. A successful login must start H010NewActivity and
        // set AppState.accountLoaded before M0100Activity is built fresh.
        L0301Activity login = Robolectric.buildActivity(L0301Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.accountId)).setText("t10010001");
        ((EditText) login.findViewById(R.id.password)).setText("888888");
        login.clickLogin(null);
        AppStart.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(H010NewActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppState.accountLoaded);
        return Robolectric.buildActivity(M0100Activity.class).setup().get();
    }

    private static E0102Activity openCentre(Activity topics, ListView topicList) {
        shadowOf(topicList).performItemClick(0);
        E0102Activity centre = AppStart.follow(topics, E0102Activity.class);
        // The first topic row carries pid "3", the activity id the server data uses.
        assertEquals("3", centre.getIntent().getStringExtra("pid"));
        LinearLayout cards = centre.findViewById(R.id.e0102_parent_layout);
        // Three children means the header row and both cards have been drawn.
        AppStart.idleUntil(() -> cards.getChildCount() == 3);
        return centre;
    }

    private String pvOf(String articleId) {
        return app.server.state.find("articles", "id", articleId).get("pvNum").getAsString();
    }

    private static View card(LinearLayout cards, int index) {
        return ((ViewGroup) cards.getChildAt(index)).getChildAt(1);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Each header or card as the texts it shows, hidden ones left out. */
    private static java.util.List<String> lines(LinearLayout cards) {
        java.util.List<String> lines = new java.util.ArrayList<String>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            StringBuilder line = new StringBuilder();
            collect(cards.getChildAt(i), line);
            lines.add(line.toString().trim());
        }
        return lines;
    }

    private static void collect(View view, StringBuilder line) {
        // Invisible views are skipped together with their subtrees. For example, a row with a
        // visible "A" and a gone "B" yields "A".
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            line.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), line);
            }
        }
    }
}
