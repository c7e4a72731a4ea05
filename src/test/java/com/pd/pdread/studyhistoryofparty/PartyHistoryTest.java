/*
 * Drives the app in one Robolectric test against the fake server that AppStart starts. The test
 * logs in, opens the second activity topic and reads every row of the study-history home list.
 * From there it opens each section page and one article in it, likes the flag, pages through the
 * dubbing list, records a dub over a lyric file, plays it back and counts the rows of the details
 * page. The server state in app.server is shared: the test reads the like counter from it and adds
 * lyric content and clip copies to it, so those edits must come before the dubbing list loads.
 */
package com.pd.pdread.studyhistoryofparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.pd.pdread.ActivityTopicsTest;
import com.pd.pdread.AppStart;
import com.pd.pdread.H0201Activity;
import com.pd.pdread.M0100Activity;
import com.pd.pdread.R;
import com.pd.pdread.TopicsActivity;
import com.pd.pdread.studyhistoryofparty.lurview.LrcView;
import com.pd.pdread.studyhistoryofparty.record.RecordFileUtil;
import com.pd.pdread.studyhistoryofparty.thumpupparty.ThumpUpPartyFlagActivity;

import com.google.gson.JsonObject;

import server.State;

/**
 * J16: the party-history study page from the activity topics, its picture, word and history
 * sections with their articles, the flag like, the dubbing list from its section and the dubbing
 * of a clip with its lyrics drawn readable.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartyHistoryTest {

    /**
     * Made new in setUp and stopped in tearDown, so each test gets its own server and state.
     */
    private AppStart app;

    @Before
    public void setUp() throws Exception {
        app = new AppStart();
    }

    @After
    public void tearDown() {
        // Without this stop, one test's server would still run when the next test's AppStart
        // starts.
        app.server.stop();
    }

    @Test
    public void studiesTheSectionsLikesTheFlagAndDubsAClip() throws Exception {
        M0100Activity me = ActivityTopicsTest.logIn();
        me.clickActivityTopic(null);
        TopicsActivity topics = AppStart.follow(me, TopicsActivity.class);
        ListView topicList = topics.findViewById(R.id.topics_listview);
        // Two topic rows must be laid out before position 1, the second one, can be clicked.
        AppStart.idleUntil(() -> topicList.getChildCount() == 2);
        shadowOf(topicList).performItemClick(1);
        StudyHistoryHomeActivity home = AppStart.follow(topics, StudyHistoryHomeActivity.class);
        RecyclerView sections = home.findViewById(R.id.thumbsup_recycleview);
        // Waits until the adapter holds more than two items, so rows() below binds the section
        // rows and not only the first ones.
        AppStart.idleUntil(() -> sections.getAdapter().getItemCount() > 2);
        // rows() binds a fresh holder for every adapter position, so rows off the screen are read
        // too.
        List<View> rows = rows(sections);
        // Row texts are joined with spaces and trimmed, and rows with no TextView give "".
        // Counting from 0, rows 1, 6, 10 and 14 are the empty section headers clicked below, and
        // row 17 is the flag row.
        assertEquals("[返回, , 南湖红船 30, 开国大典 25, 改革开放 20, 总阅读数：75 已有文章：3, , 信 15, 勇 12, 总阅读数：27 已有文章：2,"
                + " , 建校七十年 8, 老校长的故事 6, 总阅读数：14 已有文章：2, , 小英雄雨来 浏览数5, 查看更多, ]", texts(rows).toString());
        // open() only captures the started intent and builds no article page. Row 2 is the first
        // picture article.
        assertEquals("901", open(home, rows.get(2), R.id.relativelayout, H0201Activity.class).getStringExtra("articleId"));

        CenturyPicturesActivity pictures = follow(home, rows.get(1), R.id.studyparty_titlebackgroud, CenturyPicturesActivity.class);
        assertEquals("[返回, 百年百图栏目简介, , 南湖红船 2026-07-01 08:00:00 30, 开国大典 2026-07-01 08:00:00 25,"
                + " 改革开放 2026-07-01 08:00:00 20]", texts(rows(list(pictures))).subList(0, 6).toString());
        // On a section page, rows 0 to 2 are the back, intro and empty rows, so row 4 is the
        // second article. Each list() call binds the rows again.
        assertEquals("902", open(pictures, rows(list(pictures)).get(4), R.id.relativelayout, H0201Activity.class).getStringExtra("articleId"));
        TalkThatYearsActivity words = follow(home, rows.get(6), R.id.studyparty_titlebackgroud, TalkThatYearsActivity.class);
        assertEquals("[返回, 百年百字栏目简介, , 信 2026-07-01 08:00:00 15, 勇 2026-07-01 08:00:00 12]",
                texts(rows(list(words))).subList(0, 5).toString());
        // Row 4 here is the second word article.
        assertEquals("905", open(words, rows(list(words)).get(4), R.id.relativelayout, H0201Activity.class).getStringExtra("articleId"));
        PartyHistoryActivity history = follow(home, rows.get(10), R.id.studyparty_titlebackgroud, PartyHistoryActivity.class);
        assertEquals("[返回, 我们的校史栏目简介, , 建校七十年 2026-07-01 08:00:00 8, 老校长的故事 2026-07-01 08:00:00 6]",
                texts(rows(list(history))).subList(0, 5).toString());
        // Row 3 is the first school-history article.
        assertEquals("906", open(history, rows(list(history)).get(3), R.id.relativelayout, H0201Activity.class).getStringExtra("articleId"));

        ThumpUpPartyFlagActivity flag = follow(home, rows.get(17), R.id.imageview, ThumpUpPartyFlagActivity.class);
        // The like count stays hidden until a like succeeds.
        assertEquals(View.INVISIBLE, flag.findViewById(R.id.thumpup_num).getVisibility());
        flag.findViewById(R.id.thumpup_button).performClick();
        AppStart.idleUntil(() -> flag.findViewById(R.id.thumpup_num).getVisibility() == View.VISIBLE);
        assertEquals("你是第101位点赞的人", ((TextView) flag.findViewById(R.id.thumpup_num)).getText().toString());
        // The counter is read back from the server, so the number on the page must match what the
        // server stored.
        assertEquals(101, State.num(app.server.state.object("counters"), "partyFlagLikeNum"));

        // The dubbing clip's text names its lyrics file on the device.
        File lyricsFile = new File(Environment.getExternalStorageDirectory(), "908.lrc");
        FileOutputStream out = new FileOutputStream(lyricsFile);
        // The lines are encoded in GB2312, not UTF-8, with times at 0, 3 and 6 s. The lyric checks
        // below pass only if the app reads the file in that charset.
        out.write("[ti:小英雄雨来]\n[00:00.00]小英雄雨来\n[00:03.00]还乡河静静地流着\n[00:06.00]芦花开了\n".getBytes(Charset.forName("GB2312")));
        out.close();
        // Clip 908's content becomes the file's path, and this is how the clip finds its lyrics.
        app.server.state.find("historyArticles", "id", "908").addProperty("content", lyricsFile.getPath());
        for (int id = 909; id <= 919; id++) { // a second page of clips
            // deepCopy keeps the id change from altering 908 itself. Because the copies are made
            // after the path is set, they carry that path too.
            JsonObject clip = app.server.state.find("historyArticles", "id", "908").deepCopy();
            clip.addProperty("id", String.valueOf(id));
            app.server.state.list("historyArticles").add(clip);
        }
        ExplianPartyHistoryActivity dubs = follow(home, rows.get(14), R.id.studyparty_titlebackgroud, ExplianPartyHistoryActivity.class);
        RecyclerView dubList = list(dubs);
        List<View> dubRows = rows(dubList);
        assertEquals("小英雄雨来 5", texts(dubRows).get(4));
        dubList.scrollBy(0, 10000); // to the end, twice: the second page comes, then none
        // 908 plus the copies 909 to 919 makes 12.
        AppStart.idleUntil(() -> dubs.articleList.size() == 12);
        dubList.scrollBy(0, 10000);
        AppStart.idleUntil(() -> texts(rows(dubList)).contains("已经全部加载完毕"));
        // Four rows come before the first clip, so index 4 + 12 = 16 is the row after the last
        // clip.
        assertEquals("paging ends after the last page", "已经全部加载完毕", texts(rows(dubList)).get(4 + 12));
        // Granted before the dubbing page opens, since that page records audio and reads the lyric
        // file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // dubRows was bound before paging, so row 4 is still clip 908.
        DubbingInterfaceActivity dubbing = follow(dubs, dubRows.get(4), R.id.relativelayout, DubbingInterfaceActivity.class);
        LrcView lyrics = dubbing.findViewById(R.id.au_lrcView);
        // sungLine gives null until the lyric view draws text, so this waits for the lyrics and
        // the total time together.
        AppStart.idleUntil(() -> "01:00".equals(text(dubbing, R.id.totle_time)) && sungLine(lyrics) != null);
        assertEquals("小英雄雨来", sungLine(lyrics));
        // shows() looks for a pixel in the lyric view's area that differs from that area's
        // top-left pixel.
        assertTrue("the lyrics stand out from what is behind them", shows(AppStart.screenshot(dubbing, "dubbing"), lyrics));

        // Replaces the microphone for Robolectric's AudioRecord: each read waits in real time and
        // fills at most 640 bytes.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20); // a microphone gives 20 ms of sound at a time
                } catch (InterruptedException e) {
                    // An interrupted read returns 0 bytes.
                    return 0;
                }
                return Math.min(size, 640);
            }
        });
        dubbing.findViewById(R.id.click_button).performClick();
        // Runs 4.5 s of main-looper time. That is past the 00:03.00 line and before 00:06.00, so
        // the second line is sung and the clock shows whole seconds, 00:04.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertEquals("00:04", text(dubbing, R.id.usetime));
        assertEquals("还乡河静静地流着", sungLine(lyrics));
        // The fake source sleeps in real time, so a real wait lets some reads happen before the
        // stop.
        Thread.sleep(200);
        dubbing.findViewById(R.id.click_button).performClick();
        File voice = new File(RecordFileUtil.getFilePath("908"));
        assertTrue(voice.length() > 44);

        // Robolectric's MediaPlayer only prepares sources it has media info for. This gives a 200
        // ms length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(200, 0));
        dubbing.findViewById(R.id.playbutton).performClick();
        assertTrue(dubbing.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(voice.getPath()), shadowOf(dubbing.mediaPlayer).getDataSource());

        // Built directly rather than reached by a click, and its list is checked for 7 items.
        ConfigruadAudioDetailsActivity details = Robolectric.buildActivity(ConfigruadAudioDetailsActivity.class).setup().get();
        assertEquals(7, ((RecyclerView) details.findViewById(R.id.thumbsup_recycleview)).getAdapter().getItemCount());
    }

    /** The lyric line drawn in the middle of the lyric view, the one being sung. */
    private static String sungLine(final LrcView lyrics) {
        // One-element arrays let the anonymous Canvas write its result back.
        final String[] line = new String[1];
        final float[] nearest = {Float.MAX_VALUE};
        // The bitmap is only a drawing target. createBitmap throws if the view has not been laid
        // out to a non-zero size.
        lyrics.draw(new Canvas(Bitmap.createBitmap(lyrics.getWidth(), lyrics.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // y is the text baseline, and subtracting the text size moves it toward the line's
                // top. For example, with a height of 600, a text size of 40 and y = 340, the
                // distance is |340 − 40 − 300| = 0.
                float distance = Math.abs(y - paint.getTextSize() - lyrics.getHeight() / 2f);
                if (distance < nearest[0]) {
                    nearest[0] = distance;
                    line[0] = text;
                }
            }
        });
        // Null when the view drew no text, which the wait at the lyric check relies on.
        return line[0];
    }

    /** Whether the view's area of the drawn screen shows anything in another colour than its corner. */
    private static boolean shows(File screen, View view) throws Exception {
        byte[] png = Files.readAllBytes(screen.toPath());
        Bitmap drawn = BitmapFactory.decodeByteArray(png, 0, png.length);
        int[] at = new int[2];
        // Window coordinates are used on the assumption that the screenshot starts at the window's
        // top-left.
        view.getLocationInWindow(at);
        for (int y = at[1]; y < at[1] + view.getHeight(); y++) {
            for (int x = at[0]; x < at[0] + view.getWidth(); x++) {
                // Returns at the first differing pixel. An area of one flat colour gives false.
                if (drawn.getPixel(x, y) != drawn.getPixel(at[0], at[1])) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(Activity screen, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the view in a row and builds the screen it starts. */
    private static <T extends Activity> T follow(Activity from, View row, int id, Class<T> type) {
        // Fails with a NullPointerException if the row has no view with this id.
        row.findViewById(id).performClick();
        T next = AppStart.follow(from, type);
        assertNotNull(next);
        return next;
    }

    /** Taps the view in a row and returns what it starts. */
    private static Intent open(Activity from, View row, int id, Class<?> type) {
        row.findViewById(id).performClick();
        // Takes the intent off Robolectric's queue of started activities, so each click's intent
        // is read only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A section page's list, once its articles have come. */
    private static RecyclerView list(Activity page) {
        RecyclerView list = page.findViewById(R.id.thumbsup_recycleview);
        // The list turns visible once its articles have come, and rows are read only after that.
        AppStart.idleUntil(() -> list.getVisibility() == View.VISIBLE);
        return list;
    }

    private static List<String> texts(List<View> rows) {
        List<String> texts = new ArrayList<String>();
        for (View row : rows) {
            // Trimming drops the leading space that each TextView's text adds.
            texts.add(texts(row).trim());
        }
        return texts;
    }

    private static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // The holder is new and never attached to the list, so bound views have no laid-out
            // size.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            // Each TextView gives a space and then its text, collected depth-first in child order.
            // For example, a row with "信" and "15" gives " 信 15", which is trimmed to "信 15".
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
