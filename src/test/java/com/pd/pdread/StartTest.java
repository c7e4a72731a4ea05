package com.pd.pdread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.pd.pdread.push.H010NewActivity;

import app.core.AppState;

/**
 * The app's start as the README's start command runs it: splash, guide with the privacy
 * dialog, home screen with the server's channels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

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
    public void startReachesHomeWithTheServersChannels() throws Exception {
        L0100Activity splash = Robolectric.buildActivity(L0100Activity.class).setup().get();
        AppStart.screenshot(splash, "1-splash");
        L0101Activity guide = AppStart.follow(splash, L0101Activity.class);
        assertNotNull("the splash goes on to the guide once its pictures are in", guide);

        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        AppStart.screenshot(guide, "2-guide-privacy");
        privacy.findViewById(R.id.yes).performClick();
        AppStart.idleUntil(() -> topicsLoaded());
        AppStart.screenshot(guide, "3-guide");

        guide.clickStart(null);
        H010NewActivity home = AppStart.follow(guide, H010NewActivity.class);
        assertNotNull(home);
        AppStart.idleUntil(() -> ((TabLayout) home.findViewById(R.id.tablayout)).getTabCount() > 0);
        AppStart.screenshot(home, "4-home");
        assertEquals(4, ((TabLayout) home.findViewById(R.id.tablayout)).getTabCount());
    }

    private static boolean topicsLoaded() {
        return AppState.topicGroups != null && !AppState.topicGroups.isEmpty();
    }
}
