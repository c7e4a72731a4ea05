/*
 * Exercises the politics screens reached from the home screen's second tab, with the test server
 * from AppStart supplying and recording the articles. home() goes from the splash through the
 * guide, and each test that opens the tab first taps check_later on the PoliticsAlertDialog that
 * appears. The tests cover the channel pages and bulletin, a cached copy once the network and
 * server are gone, a page without a banner, the article reader for a pupil and then a teacher, and
 * search history with the day review calendar. Text checks go through AppStart.texts and scrolled,
 * and the calendar helpers locate days by the geometry of CustomMonthView.
 */
package com.pd.politics;

import static com.pd.pdread.AppStart.find;
import static com.pd.pdread.AppStart.textView;
import static com.pd.pdread.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.haibin.calendarview.CalendarView;
import com.jude.rollviewpager.RollPagerView;
import com.pd.pdread.AppStart;
import com.pd.pdread.L0100Activity;
import com.pd.pdread.L0101Activity;
import com.pd.pdread.L0301Activity;
import com.pd.pdread.R;
import com.pd.pdread.push.H010NewActivity;
import com.pd.politics.fragment.CustomMonthView;
import com.pd.politics.fragment.PoliticsArticleListFragment;
import com.pd.politics.fragment.PoliticsFragment;
import com.pd.politics.storage.RecordStore;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import app.core.AppState;
import server.State;

/**
 * Current politics (J13) from the home screen's politics tab: the past-articles popup, the
 * sub-channel pages with banners, the bulletin, a cached copy offline, the article reader, search
 * and the day review.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PoliticsTest {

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
    public void politicsTabShowsChannelsPagesBulletinAndACopyOffline() throws Exception {
        H010NewActivity home = home();
        ((TabLayout) home.findViewById(R.id.tablayout)).getTabAt(1).select();
        // Selecting the tab opens the popup, so the test waits until the latest dialog is one.
        AppStart.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PoliticsAlertDialog);
        Dialog popup = ShadowDialog.getLatestDialog();
        AppStart.screenshot(home, "politics-1-past-articles");
        assertShows(popup.getWindow().getDecorView(), "学习新思想 争做好少年", "新时代好少年事迹", "红色故事会");
        assertEquals("the newest day's two articles and the first one's two parts", 4,
                ((RecyclerView) popup.findViewById(R.id.alert_polictis_recyclerview)).getAdapter().getItemCount());
        popup.findViewById(R.id.check_later).performClick();
        View tab = politicsTab(home).getView();
        // The bulletin entry is shown on the tab once the popup is put aside.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.current_politics_bulletin).getVisibility());

        ViewPager pages = tab.findViewById(R.id.viewpager);
        // Page 0's articles arrive from the server, so the test waits for one title to appear.
        AppStart.idleUntil(() -> shows(page(home, 0), "国旗下的讲话"));
        AppStart.screenshot(home, "politics-2-channel-page");
        assertEquals(2, pages.getAdapter().getCount());
        // find gives null when no such view exists, which the banner-less test relies on.
        RollPagerView banner = find(page(home, 0), RollPagerView.class);
        assertNotNull("the page shows its recommended articles in a banner", banner);
        assertShows(banner, "学习新思想 争做好少年");
        assertShows(page(home, 0), "往期回顾");
        // scrolled collects texts row by row because a RecyclerView lays out only the rows in
        // view; containsAll ignores repeats.
        assertTrue(scrolled(page(home, 0)).containsAll(Arrays.asList("国旗下的讲话", "学习新思想 争做好少年",
                "新时代好少年事迹", "红色故事会", "一周时事速览")));

        // The sub-channel titles sit in the first LinearLayout under xTablayout, one child per
        // title.
        ViewGroup titles = find(tab.findViewById(R.id.xTablayout), LinearLayout.class);
        assertEquals("the sub-channels' titles", 2, titles.getChildCount());
        // Tapping the second title turns the pager to page 1, whose texts are then awaited.
        titles.getChildAt(1).performClick();
        AppStart.idleUntil(() -> pages.getCurrentItem() == 1 && shows(page(home, 1), "红领巾成长故事"));
        AppStart.screenshot(home, "politics-3-growth-page");
        assertTrue(scrolled(page(home, 1)).containsAll(Arrays.asList("红领巾成长故事", "劳动最光荣")));

        // The bulletin lists the articles of both sub-channels together.
        tab.findViewById(R.id.current_politics_bulletin).performClick();
        CurrentPoliticsArticleMoreActivity more = AppStart.follow(home, CurrentPoliticsArticleMoreActivity.class);
        AppStart.idleUntil(() -> find(more.getWindow().getDecorView(), RecyclerView.class).getChildCount() > 0);
        AppStart.screenshot(more, "politics-4-bulletin");
        assertTrue(scrolled(more.getWindow().getDecorView()).containsAll(Arrays.asList("国旗下的讲话", "红领巾成长故事",
                "学习新思想 争做好少年", "新时代好少年事迹", "一周时事速览", "劳动最光荣")));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network and stopping the server leave the new home screen only what
        // the app kept from the earlier visit.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.server.stop();
        // A new H010NewActivity is built from the first one's intent to load the tab again
        // offline.
        H010NewActivity offline = Robolectric.buildActivity(H010NewActivity.class, home.getIntent()).setup().get();
        ((TabLayout) offline.findViewById(R.id.tablayout)).getTabAt(1).select();
        AppStart.idleUntil(() -> shows(page(offline, 0), "国旗下的讲话"));
        AppStart.screenshot(offline, "politics-5-offline");
        assertTrue(scrolled(page(offline, 0)).containsAll(Arrays.asList("国旗下的讲话", "学习新思想 争做好少年", "一周时事速览")));
    }

    @Test
    public void aPageWithoutRecommendedArticlesListsWithoutABanner() throws Exception {
        // Marking group 501 as not recommended leaves page 0 without a banner, while its list
        // still shows.
        app.server.state.find("politicsArticles", "id", "501").addProperty("isRecommend", "0");
        H010NewActivity home = home();
        ((TabLayout) home.findViewById(R.id.tablayout)).getTabAt(1).select();
        AppStart.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PoliticsAlertDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.check_later).performClick();
        AppStart.idleUntil(() -> shows(page(home, 0), "国旗下的讲话"));
        assertNull(find(page(home, 0), RollPagerView.class));
        assertTrue(scrolled(page(home, 0)).containsAll(Arrays.asList("国旗下的讲话", "一周时事速览")));
    }

    @Test
    public void articleShowsLikesFontSizeReadsByRoleAndRelated() throws Exception {
        H010NewActivity start = home();
        // The personal centre button leads to L0301Activity, where logIn signs in the pupil
        // account.
        start.findViewById(R.id.btn_personal_center).performClick();
        PoliticsArticleActivity article = openArticle(logIn(AppStart.follow(start, L0301Activity.class), "t10010001", "888888", false), "新时代好少年事迹");
        TextView likes = article.findViewById(R.id.textdianzan);
        // The likes count comes from the server and is awaited before the rest is checked.
        AppStart.idleUntil(() -> "2".equals(likes.getText().toString()));
        AppStart.screenshot(article, "politics-6-article");
        assertEquals("the group's title", "学习新思想 争做好少年", ((TextView) article.findViewById(R.id.three_point_textview)).getText().toString());
        assertEquals("the server's 12 views and this one", "13", ((TextView) article.findViewById(R.id.text_numofliulan)).getText().toString());
        // btn_reader_num stays hidden for a pupil.
        assertEquals(View.GONE, article.findViewById(R.id.btn_reader_num).getVisibility());
        // The read reaches the server asynchronously, so it is awaited before being asserted.
        AppStart.idleUntil(() -> reads("t10010001") == 1);
        assertEquals("the pupil's read is recorded", 1, reads("t10010001"));

        // A like shows at once on the page and reaches the server's likeNum for article 511.
        article.findViewById(R.id.imageview_doanzan).performClick();
        assertEquals("3", likes.getText().toString());
        AppStart.idleUntil(() -> likeNum("511") == 3);
        assertEquals(3, likeNum("511"));
        // A second tap lowers the count on the page while the server's likeNum stays at 3.
        article.findViewById(R.id.imageview_doanzan).performClick();
        assertEquals("un-liking counts down on the page only", "2", likes.getText().toString());
        AppStart.idleUntil(() -> true);
        assertEquals(3, likeNum("511"));

        // The font size is set through two dialogs: the share sheet's rl_change_text_size opens
        // the one holding largest.
        article.findViewById(R.id.button_share_bottom).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_change_text_size).performClick();
        AppStart.idleUntil(() -> true);
        ShadowDialog.getLatestDialog().findViewById(R.id.largest).performClick();
        // The choice is applied to the X5 WebView's settings.
        assertEquals(WebSettings.TextSize.LARGEST, ((WebView) article.findViewById(R.id.x5webview)).getSettings().getTextSize());

        ListView related = article.findViewById(R.id.activity_article_listview);
        assertEquals(View.VISIBLE, article.findViewById(R.id.activity_politics_article_relativelayout).getVisibility());
        // The related list holds the group's articles; tapping row 1 starts an activity for
        // article "512".
        assertEquals(Arrays.asList("新时代好少年事迹", "红色故事会"), texts(related));
        shadowOf(related).performItemClick(1);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("512", next.getStringExtra("id"));

        // The teacher logs in from a fresh L0301Activity with relative_fortencher tapped, and the
        // same article is opened.
        article = openArticle(logIn(Robolectric.buildActivity(L0301Activity.class).setup().get(), "t1001", "123456", true), "新时代好少年事迹");
        Button classReads = article.findViewById(R.id.btn_reader_num);
        // Both the class read count and the server's record of the teacher's read are awaited.
        AppStart.idleUntil(() -> classReads.getText().toString().equals("本班1人已阅读") && reads("t1001") == 1);
        AppStart.screenshot(article, "politics-7-article-teacher");
        assertEquals(View.VISIBLE, classReads.getVisibility());
        assertEquals("本班1人已阅读", classReads.getText().toString());
        assertEquals("the teacher's read is counted", 1, reads("t1001"));
    }

    @Test
    public void searchKeepsHistoryAndReviewMarksDays() throws Exception {
        H010NewActivity home = home();
        ((TabLayout) home.findViewById(R.id.tablayout)).getTabAt(1).select();
        AppStart.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PoliticsAlertDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.check_later).performClick();
        politicsTab(home).getView().findViewById(R.id.politics_search_relativelayout).performClick();
        PoliticsSearchActivity search = AppStart.follow(home, PoliticsSearchActivity.class);
        ListView hot = search.findViewById(R.id.listview);
        // The hot list's adapter is set once its data arrives.
        AppStart.idleUntil(() -> hot.getAdapter() != null);
        AppStart.screenshot(search, "politics-8-search");
        // Hot articles are ordered by read count, most read first.
        assertEquals("the most read first", Arrays.asList("一周时事速览", "学习新思想 争做好少年", "国旗下的讲话", "红领巾成长故事", "劳动最光荣", "为新时代好少年点赞"),
                titles(hot, R.id.hot_article_title));
        shadowOf(hot).performItemClick(1);
        assertEquals(PoliticsArticleActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        ClearEditText words = search.findViewById(R.id.search_editText_searchContent);
        words.setText("讲话");
        // A search from the keyboard's search action saves the words in RecordStore before opening
        // the results.
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("讲话"), new RecordStore(search).getRecords());
        PoliticsSearchResultActivity result = AppStart.follow(search, PoliticsSearchResultActivity.class);
        // Each tab's search answers on its own, so both are waited for.
        AppStart.idleUntil(() -> shows(resultTab(result, 1), "国旗下的讲话")
                && find(resultTab(result, 0), RecyclerView.class).getVisibility() == View.INVISIBLE);
        AppStart.screenshot(result, "politics-9-search-result");
        assertEquals(View.INVISIBLE, find(resultTab(result, 0), RecyclerView.class).getVisibility());
        ClearEditText again = result.findViewById(R.id.search_editText_searchContent);
        // Searching again on the results page swaps which tab shows matches.
        again.setText("少年");
        again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStart.idleUntil(() -> shows(resultTab(result, 0), "学习新思想 争做好少年")
                && find(resultTab(result, 1), RecyclerView.class).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, find(resultTab(result, 0), RecyclerView.class).getVisibility());
        assertEquals(View.INVISIBLE, find(resultTab(result, 1), RecyclerView.class).getVisibility());

        // Reopening search shows the saved words in searchRecordsLl.
        politicsTab(home).getView().findViewById(R.id.politics_search_relativelayout).performClick();
        search = AppStart.follow(home, PoliticsSearchActivity.class);
        assertEquals(View.VISIBLE, search.findViewById(R.id.searchRecordsLl).getVisibility());
        assertShows(search.findViewById(R.id.labels), "讲话");

        // The review column's icon, which the home screen keeps hidden, opens the day review.
        home.findViewById(R.id.review_politics).performClick();
        ReviewPoliticsActivity review = AppStart.follow(home, ReviewPoliticsActivity.class);
        CalendarView calendar = review.findViewById(R.id.calendarView);
        // Months are compared as year*12+month, so that a later year counts as later. For a
        // selected month 2 of year Y+1, 12(Y+1)+2 exceeds 12Y+12, so button_lastMonth is tapped
        // until the month december() builds is reached or passed.
        while (calendar.getSelectedCalendar().getYear() * 12 + calendar.getSelectedCalendar().getMonth() > 2026 * 12 + 12) {
            review.findViewById(R.id.button_lastMonth).performClick();
        }
        CustomMonthView month = find(calendar, CustomMonthView.class);
        // Marks are drawn once the month's articles arrive, so the test waits for any.
        AppStart.idleUntil(() -> !marks(month).isEmpty());
        AppStart.screenshot(review, "politics-10-review");
        assertEquals("30 November and 1 and 2 December have articles", Arrays.asList(0, 1, 2), marks(month));
        // Tapping day 2 loads that day's articles into recyclerView.
        tapDay(month, 2);
        RecyclerView day = review.findViewById(R.id.recyclerView);
        AppStart.idleUntil(() -> day.getVisibility() == View.VISIBLE && shows(day, "国旗下的讲话"));
        AppStart.screenshot(review, "politics-11-review-day");
        assertTrue(scrolled(day).containsAll(Arrays.asList("国旗下的讲话", "新时代好少年事迹", "红色故事会", "学习新思想 争做好少年")));
        assertEquals("a day looked at loses its mark", Arrays.asList(0, 1), marks(month));
    }

    /**
     * Counts the politicsReads records of article 511 that were made by the account.
     */
    private int reads(String accountId) {
        int count = 0;
        for (JsonObject read : app.server.state.filter("politicsReads", "articlesId", "511")) {
            count += State.str(read, "accountId").equals(accountId) ? 1 : 0;
        }
        return count;
    }

    /**
     * Reads likeNum of the child article with this id inside group 501's "list"; returns -1 when
     * no child has it.
     */
    private int likeNum(String id) {
        JsonObject group = app.server.state.find("politicsArticles", "id", "501");
        for (JsonElement child : group.getAsJsonArray("list")) {
            if (State.str(child.getAsJsonObject(), "id").equals(id)) {
                return State.num(child.getAsJsonObject(), "likeNum");
            }
        }
        return -1;
    }

    /** Signs in on the login screen, which goes on to the home screen. */
    private static H010NewActivity logIn(L0301Activity login, String account, String password, boolean teacher) {
        ((EditText) login.findViewById(R.id.accountId)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // The teacher option is chosen before clickLogin, so the login uses that role.
        if (teacher) {
            login.findViewById(R.id.relative_fortencher).performClick();
        }
        login.clickLogin(null);
        H010NewActivity home = AppStart.follow(login, H010NewActivity.class);
        // The login is done once the home screen's tabs exist.
        AppStart.idleUntil(() -> ((TabLayout) home.findViewById(R.id.tablayout)).getTabCount() > 0);
        return home;
    }

    /** Opens the politics tab and the article of the first page's row. */
    private static PoliticsArticleActivity openArticle(H010NewActivity home, String title) {
        ((TabLayout) home.findViewById(R.id.tablayout)).getTabAt(1).select();
        AppStart.idleUntil(() -> shows(page(home, 0), "国旗下的讲话"));
        RecyclerView list = find(page(home, 0), RecyclerView.class);
        // Scrolls position by position until the title is shown or the list ends.
        for (int i = 0; i < list.getAdapter().getItemCount() && !shows(list, title); i++) {
            list.scrollToPosition(i);
            AppStart.idleUntil(() -> true);
        }
        View row = textView(list, title);
        // Climbs from the title's TextView to the first ancestor with a click listener, which is
        // what handles the row's tap.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        return AppStart.follow(home, PoliticsArticleActivity.class);
    }

    private static View resultTab(PoliticsSearchResultActivity result, int tab) {
        ViewPager pages = result.findViewById(R.id.news_viewpager);
        // The result tab's view is taken from the fragment the adapter returns for the index.
        return ((FragmentPagerAdapter) pages.getAdapter()).getItem(tab).getView();
    }

    private static List<String> titles(ListView list, int titleId) {
        List<String> titles = new ArrayList<String>();
        // Each row is built with getView, so rows that are not laid out are included.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(titleId)).getText().toString());
        }
        return titles;
    }

    /** The days of December 2026 the calendar marks as having articles (0 is 30 November). */
    private static List<Integer> marks(CustomMonthView month) {
        // Each red circle the month view draws marks a day; the overridden drawCircle records it
        // instead of drawing it.
        final List<Integer> marks = new ArrayList<Integer>();
        // offset is the weekday column of the 1st, 0 for Sunday.
        final int offset = december().get(java.util.Calendar.DAY_OF_WEEK) - 1;
        final float width = month.getWidth() / 7f;
        // The row count is the cells needed, rounded up to whole weeks: with offset 2, (2 + 31 +
        // 6) / 7 = 5.
        final float height = month.getHeight() / (float) ((offset + 31 + 6) / 7);
        // createBitmap needs a positive size, hence at least 1 by 1 before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, month.getWidth()), Math.max(1, month.getHeight()), Bitmap.Config.ARGB_8888);
        month.draw(new Canvas(bitmap) {
            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                if (paint.getColor() == Color.RED) {
                    // A circle at row r and column c is day r*7 + c - offset + 1. With offset 2,
                    // row 0 column 1 gives 0, the day before the 1st.
                    marks.add((int) (y / height) * 7 + (int) (x / width) - offset + 1);
                }
            }
        });
        return marks;
    }

    private static java.util.Calendar december() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        // clear() drops the current time, so only the date set next counts.
        first.clear();
        first.set(2026, java.util.Calendar.DECEMBER, 1);
        return first;
    }

    /** Taps the day of December 2026, the month the calendar shows. */
    private static void tapDay(CustomMonthView month, int dayOfMonth) {
        int offset = december().get(java.util.Calendar.DAY_OF_WEEK) - 1;
        // index is the cell number from the top left: with offset 2, day 2 is cell 3, column 3 of
        // row 0.
        int index = offset + dayOfMonth - 1;
        float width = month.getWidth() / 7f;
        float height = month.getHeight() / (float) ((offset + 31 + 6) / 7);
        // A single ACTION_UP is dispatched at the cell's centre.
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, (index % 7 + 0.5f) * width, (index / 7 + 0.5f) * height, 0));
    }

    private static H010NewActivity home() {
        L0100Activity splash = Robolectric.buildActivity(L0100Activity.class).setup().get();
        L0101Activity guide = AppStart.follow(splash, L0101Activity.class);
        // The guide's dialog is accepted with yes before anything else.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Topic groups must be loaded into AppState before clickStart opens the home screen.
        AppStart.idleUntil(() -> AppState.topicGroups != null && !AppState.topicGroups.isEmpty());
        guide.clickStart(null);
        H010NewActivity home = AppStart.follow(guide, H010NewActivity.class);
        AppStart.idleUntil(() -> ((TabLayout) home.findViewById(R.id.tablayout)).getTabCount() > 0);
        return home;
    }

    private static PoliticsFragment politicsTab(H010NewActivity home) {
        // Returns the first PoliticsFragment the home screen's manager holds, or null.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PoliticsFragment) {
                return (PoliticsFragment) fragment;
            }
        }
        return null;
    }

    /** The view of the politics tab's sub-channel page (page 0 lists articles, the others grow). */
    private static View page(H010NewActivity home, int index) {
        PoliticsFragment tab = politicsTab(home);
        for (Fragment page : tab == null ? new ArrayList<Fragment>() : tab.getChildFragmentManager().getFragments()) {
            // Index 0 matches the PoliticsArticleListFragment. Any other index matches the first
            // child fragment of another type, so 1 and 2 give the same page.
            if ((page instanceof PoliticsArticleListFragment) == (index == 0)) {
                return page.getView();
            }
        }
        return null;
    }

    /** Every text shown under the view. */

    static boolean shows(View view, String text) {
        // A null view, such as a page not created yet, counts as showing nothing.
        return view != null && texts(view).contains(text);
    }

    static void assertShows(View view, String... expected) {
        for (String text : expected) {
            // The failure message lists every text found under the view.
            assertTrue(text + " in " + texts(view), shows(view, text));
        }
    }

    /** The texts of the view's list, scrolled through from top to bottom. */
    static List<String> scrolled(View view) {
        // Takes the first RecyclerView under the view.
        RecyclerView list = find(view, RecyclerView.class);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppStart.idleUntil(() -> true);
            // Texts are gathered after each scroll, so the result can hold repeats.
            texts.addAll(texts(list));
        }
        return texts;
    }
}
