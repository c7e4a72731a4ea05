/*
 * Runs searches from the channel editor's search box, which opens H0104Activity, and then from
 * that screen's own box. It checks, in order: the five title matches and their page views; opening
 * one of them in the reader; that an empty keyword leaves the results and AppState.menuItems as
 * they were; and that an unmatched keyword empties the list. After ten more searches, a newly
 * built search screen must show a history of ten keywords, newest first.
 */
package com.pd.pdread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.pd.common.view.AutoBreakViewGroup;
import com.pd.pdread.push.H010NewActivity;

import app.core.AppState;
import app.core.DataArticle;

/** J11: searching articles from the channel editor's search box, with the search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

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
    public void searchFindsArticlesKeepsTenKeywordsAndRefusesAnEmptyOne() {
        H010NewActivity home = AppStart.home();
        home.findViewById(R.id.ll_img_for_e03).performClick();
        H0103Activity editor = AppStart.follow(home, H0103Activity.class);
        search(editor, "读书");
        H0104Activity search = AppStart.follow(editor, H0104Activity.class);
        ListView results = search.findViewById(R.id.h0104_listview);
        AppStart.idleUntil(() -> results.getCount() == 5 && pv(results, "冬季读书活动开始了") != null);
        assertEquals("the articles whose titles hold the keyword", 5, results.getCount());
        assertEquals("with their page views", "10", pv(results, "冬季读书活动开始了"));

        // The view is passed as null, so the position alone picks the article whose url the reader
        // receives.
        results.performItemClick(null, 1, 1);
        H0201Activity reader = AppStart.follow(search, H0201Activity.class);
        assertNotNull(reader);
        assertEquals(((DataArticle) results.getItemAtPosition(1)).getUrl(), reader.getIntent().getStringExtra("url"));

        search(search, "");
        // Gives any pending work a chance to run before the unchanged counts are checked.
        AppStart.idleUntil(() -> true);
        assertEquals("an empty keyword starts no search", 5, results.getAdapter().getCount());
        // The empty search must also leave AppState.menuItems at the one entry the test expects.
        assertEquals(1, AppState.menuItems.size());

        search(search, "恐龙");
        AppStart.idleUntil(() -> results.getCount() == 0);
        assertEquals("a keyword with no match leaves no results", 0, results.getCount());

        // After 读书 and 恐龙 these add ten more, twelve keywords in all. A history of ten must
        // therefore have dropped the two oldest.
        for (int i = 1; i <= 10; i++) {
            search(search, "第" + i + "次");
        }
        // A new H0104Activity is built so that the history is read back from what was stored.
        AutoBreakViewGroup history = Robolectric.buildActivity(H0104Activity.class).setup().get()
                .findViewById(R.id.autoBreakViewGroup);
        assertEquals("the history keeps ten keywords", 10, history.getChildCount());
        assertEquals("the newest first", "第10次", history.getChildAt(0).getTag());
    }

    /** Types the keyword into the screen's search box and presses the keyboard's search key. */
    private static void search(BaseActivity screen, String keyword) {
        EditText box = screen.findViewById(R.id.h0104_editext_select);
        box.setText(keyword);
        // Calling onEditorAction with the search action runs the box's editor action listener, as
        // the keyboard key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String pv(ListView results, String title) {
        // Returns null if no row has the title, which keeps the caller's wait going.
        for (int i = 0; i < results.getCount(); i++) {
            DataArticle article = (DataArticle) results.getItemAtPosition(i);
            if (title.equals(article.getTitle())) {
                return article.getPvNum();
            }
        }
        return null;
    }
}
