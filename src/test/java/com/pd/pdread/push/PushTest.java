/*
 * Checks push handling by sending broadcasts with the push library's actions to the app's own
 * package. A text message becomes a notification that opens the splash. An article in
 * custom_content opens the reader straight from the splash while the app runs. Once the process
 * list is emptied, the same article goes through the splash, the guide and home instead. Both
 * paths end in assertShowsArticle101.
 */
package com.pd.pdread.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.pd.pdread.AppStart;
import com.pd.pdread.H0201Activity;
import com.pd.pdread.L0100Activity;
import com.pd.pdread.L0101Activity;
import com.pd.pdread.R;

/**
 * Push: a pushed text message becomes a notification; a tapped notification with an article
 * opens the reader straight from the splash while the app runs, or goes through the start
 * (splash, guide, home) when the receiver finds the app not running.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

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
    public void pushedMessageAndClickedArticle() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // The message's content becomes the notification's text, and tapping the notification
        // starts L0100.
        context.sendBroadcast(new Intent("com.tencent.android.xg.vip.action.PUSH_MESSAGE")
                .setPackage(context.getPackageName()).putExtra("content", "新文章上线"));
        AppStart.idleUntil(() -> !shadowOf(notifications()).getAllNotifications().isEmpty());
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("新文章上线", shadowOf(shown).getContentText());
        assertEquals(L0100Activity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // The article payload points at article 101 on the local server.
        String article = new JSONObject().put("url", app.server.baseUrl() + "/article/page/101.html")
                .put("articleId", "101").put("topicId", "1").toString();
        // The launch intent carries the article as a tapped notification leaves it, and the splash
        // goes on to the reader.
        Intent tapped = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .putExtra("custom_content", article);
        L0100Activity splash = Robolectric.buildActivity(L0100Activity.class, tapped).setup().get();
        assertShowsArticle101(AppStart.follow(splash, H0201Activity.class));

        // An empty process list makes the app look not running to the receiver.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        // A feedback of type 1 carrying the article makes the receiver start the splash rather
        // than the reader.
        context.sendBroadcast(new Intent("com.tencent.android.xg.vip.action.FEEDBACK")
                .setPackage(context.getPackageName()).putExtra("type", 1).putExtra("custom_content", article));
        AppStart.idleUntil(() -> shadowOf(context).peekNextStartedActivity() != null);
        Intent start = shadowOf(context).getNextStartedActivity();
        assertEquals(L0100Activity.class.getName(), start.getComponent().getClassName());
        splash = Robolectric.buildActivity(L0100Activity.class, start).setup().get();
        L0101Activity guide = AppStart.follow(splash, L0101Activity.class);
        // The guide shows a dialog whose yes button is pressed before clickStart.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        guide.clickStart(null);
        H010NewActivity home = AppStart.follow(guide, H010NewActivity.class);
        assertShowsArticle101(AppStart.follow(home, H0201Activity.class));
    }

    /** The reader shows the server's page views of article 101 (10), plus this opening. */
    private static void assertShowsArticle101(H0201Activity reader) {
        TextView views = reader.findViewById(R.id.text_numofliulan);
        // The count arrives asynchronously, so it is awaited before the assertion.
        AppStart.idleUntil(() -> "11".equals(views.getText().toString()));
        assertEquals("11", views.getText().toString());
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
