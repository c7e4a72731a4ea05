/*
 * Builds each sharing screen directly with the extras it reads, then calls share to open its sheet
 * and pick one target. share resets the dialog and toast shadows first, so each check sees only
 * its own share. On the article screens the outcome is judged by counting log lines under the dev
 * tag that start with the success text. That count keeps growing across the whole test, so it
 * rises by one with each article share. On the picture screens the outcome is judged by the latest
 * toast, and the politics share is also checked on the server record.
 */
package com.pd.pdread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.pd.pdread.saltefalgtwo.SaltefalgShareActivity;
import com.pd.pdread.studyhistoryofparty.thumpupparty.ThumpUpPartyFlagActivity;
import com.pd.politics.PoliticsArticleActivity;
import com.pd.politics.model.PoliticsArticleBean;

import app.core.DataArticle;
import server.State;

/**
 * Sharing (J21): the share sheet of the article reader, the politics article, the flag-salute
 * picture and the party-flag like offers QQ, QZone, WeChat, Moments and Weibo; the chosen target
 * reports the outcome to the screen's listener (a log line on the article screens, a toast on the
 * picture screens), and a politics share is counted on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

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
    public void sharesArticlesAndPictures() throws Exception {
        // Every URL points at the test server, so the screens load from it.
        String base = app.server.baseUrl();
        DataArticle article = new DataArticle();
        article.setArticleId("101");
        article.setTitle("冬季读书活动开始了");
        article.setUrl(base + "/article/page/101.html");
        article.setPictureUrl(base + "/img/article_101.png");
        share(Robolectric.buildActivity(H0201Activity.class, new Intent().putExtra("articleId", "101")
                .putExtra("url", article.getUrl()).putExtra("TopicId", "1").putExtra("dataArticle", article)
                .putExtra("isE0103", "0").putExtra("position", 0)).setup().get(),
                R.id.btn_personal_center, R.id.view_share_qq);
        // One success line so far, from the reader's QQ share.
        assertEquals(1, reportedShares());

        PoliticsArticleBean politics = new PoliticsArticleBean();
        politics.setId("501");
        politics.setTitle("学习新思想 争做好少年");
        politics.setUrl(base + "/politics/page/501.html");
        politics.setPictureUrl(base + "/img/politics_501.png");
        share(Robolectric.buildActivity(PoliticsArticleActivity.class, new Intent().putExtra("pid", "0")
                .putExtra("id", "501").putExtra("TopicId", "21").putExtra("url", politics.getUrl())
                .putExtra("PoliticsArticleBean", politics).putExtra("type", 0)).setup().get(),
                R.id.button_share_bottom, R.id.view_share_wenxin);
        // The politics WeChat share brings the running count to 2.
        assertEquals(2, reportedShares());
        // The server's count changes only after the share is reported, so the test waits for it.
        AppStart.idleUntil(() -> shareNum() == 2);
        assertEquals("the server counts the share of article 501 (seeded with 1)", 2, shareNum());

        share(Robolectric.buildActivity(SaltefalgShareActivity.class, new Intent().putExtra("path", "")
                .putExtra("name", "小明").putExtra("saluteCount", "3")).setup().get(),
                R.id.right_share, R.id.view_share_xinlan);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // Storage permissions are granted before the party-flag screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ThumpUpPartyFlagActivity flag = Robolectric.buildActivity(ThumpUpPartyFlagActivity.class).setup().get();
        // One flag screen serves two shares. share resets the toast shadow in between, so each
        // assertion sees only its own toast.
        share(flag, R.id.share_button, R.id.view_share_pengyou);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        share(flag, R.id.share_button, R.id.view_share_qqz);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the screen's share sheet, checks it offers the five targets and picks one. */
    private static void share(Activity screen, int shareButton, int target) {
        // Without these resets, a dialog or toast left from an earlier share could satisfy the
        // wait and the checks below.
        ShadowDialog.reset();
        ShadowToast.reset();
        screen.findViewById(shareButton).performClick();
        AppStart.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Every sheet must show all five targets, whichever one is then picked.
        for (int offered : new int[]{R.id.view_share_qq, R.id.view_share_qqz, R.id.view_share_wenxin,
                R.id.view_share_pengyou, R.id.view_share_xinlan}) {
            assertEquals(View.VISIBLE, sheet.findViewById(offered).getVisibility());
        }
        sheet.findViewById(target).performClick();
        // Picking a target must close the sheet.
        assertFalse(sheet.isShowing());
        // Gives the chosen target's follow-up work a chance to run before the caller checks the
        // outcome.
        AppStart.idleUntil(() -> true);
    }

    /** The shares the article screens' listeners have reported as done. */
    private static long reportedShares() {
        // Counts over the whole test's log, so the value is a running total, not a per-share
        // figure.
        return ShadowLog.getLogsForTag("dev").stream().filter(item -> item.msg.startsWith("分享成功")).count();
    }

    private int shareNum() {
        // The politics article 501 is seeded with 1, so one share makes 2.
        return State.num(app.server.state.find("politicsArticles", "id", "501"), "shareNum");
    }
}
