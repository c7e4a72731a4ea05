/*
 * Runs the app's start-up in Robolectric against a test server that each test's AppStart owns and
 * tearDown stops. The first test walks from splash to guide to home. It accepts the privacy
 * dialog, checks in AppState what the start-up syncs loaded, and follows the guide's GIF and start
 * button. The second signs in, clears AppState's user fields and starts the guide again to see the
 * account come back. The third declines the privacy dialog under a security manager that turns
 * System.exit into an exception. AppState is static and the server's state can be edited, so
 * server lists are changed before the screens that read them are built.
 */
package com.pd.pdread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import java.security.Permission;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;
import com.pd.pdread.dialog.PrivacyDialog;
import com.pd.pdread.push.H010NewActivity;

import app.core.AppState;

/**
 * The app's start as the README's start command runs it: splash, guide with the privacy
 * dialog, home screen with the server's channels (J1, with a second start and a declined privacy
 * dialog).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /**
     * Built fresh in setUp, so each test has its own server.
     */
    private AppStart app;

    @Before
    public void setUp() throws Exception {
        app = new AppStart();
    }

    @After
    public void tearDown() {
        // @After runs whether the test passed or failed, so the server is always stopped.
        app.server.stop();
    }

    @Test
    public void startReachesHomeWithTheServersChannels() throws Exception {
        // The answer repeats the first picture before the second.
        JsonObject repeated = app.server.state.list("splashPictures").get(0).getAsJsonObject().deepCopy();
        // The copy gets its own id, so the list holds a distinct third entry that still shows the
        // first picture.
        repeated.addProperty("id", "3");
        app.server.state.list("splashPictures").add(repeated);
        // With two pictures [p1, p2], appending the copy gives [p1, p2, p3], and moving index 1 to
        // the end gives [p1, p3, p2], so the copy comes before the second picture.
        app.server.state.list("splashPictures").add(app.server.state.list("splashPictures").remove(1));
        // setup() takes the splash through create, start and resume, so its work begins here.
        L0100Activity splash = Robolectric.buildActivity(L0100Activity.class).setup().get();
        AppStart.screenshot(splash, "1-splash");
        L0101Activity guide = AppStart.follow(splash, L0101Activity.class);
        assertNotNull("the splash goes on to the guide once its pictures are in", guide);

        // Robolectric's latest dialog is taken to be the privacy dialog, so no other dialog may
        // open between the guide's start and this line.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        AppStart.screenshot(guide, "2-guide-privacy");
        privacy.findViewById(R.id.yes).performClick();
        // The result of idleUntil is asserted, so a timeout fails here with this message rather
        // than later on missing data.
        assertTrue("the start-up syncs bring the topics, the campaigns, the adverts and the turn pictures",
                AppStart.idleUntil(() -> topicsLoaded() && AppState.adverts.size() == 2
                        && AppState.adBanners.containsKey(1) && !AppState.getTurnPictures("1").isEmpty()));
        AppStart.screenshot(guide, "3-guide");
        // The count comes from the server's guide picture list.
        assertEquals("the server's guide pictures, a GIF and a still", 2,
                ((ViewPager) guide.findViewById(R.id.viewPager)).getAdapter().getCount());
        // The expected URL is built from the server's own base address, so it matches wherever the
        // test server runs.
        guide.findViewById(R.id.gif_photo_view).performClick();
        AdvActivity linked = AppStart.follow(guide, AdvActivity.class);
        assertEquals(app.server.baseUrl() + "/article/page/102.html", linked.getIntent().getStringExtra("webview_url"));

        guide.clickStart(null);
        H010NewActivity home = AppStart.follow(guide, H010NewActivity.class);
        assertNotNull(home);
        // Waits for the channel tabs before the screenshot; four is the number of channels on the
        // server.
        AppStart.idleUntil(() -> ((TabLayout) home.findViewById(R.id.tablayout)).getTabCount() > 0);
        AppStart.screenshot(home, "4-home");
        assertEquals(4, ((TabLayout) home.findViewById(R.id.tablayout)).getTabCount());
    }

    @Test
    public void aSecondStartRestoresTheLastAccountWithoutThePrivacyDialog() {
        // Signing in leaves an account behind; resetUserState then clears AppState's user fields,
        // which the checks below expect to be filled again by the restart.
        AppStart.signIn(AppStart.home(), "t1001", "123456", R.id.relative_fortencher);
        AppState.resetUserState();

        Robolectric.buildActivity(L0101Activity.class).setup();
        Dialog latest = ShadowDialog.getLatestDialog();
        // The latest dialog may be one left from sign-in, so the check fails only when it is a
        // PrivacyDialog that is showing.
        assertFalse("the privacy dialog shows once", latest instanceof PrivacyDialog && latest.isShowing());
        // The wait is on classId, the value the profile load fills; the account fields are checked
        // after it.
        AppStart.idleUntil(() -> AppState.classId != null);
        assertTrue(AppState.accountLoaded);
        assertEquals("t1001", AppState.accountId);
        assertEquals("1", AppState.role);
        assertEquals("the profile loaded with the kept token", "1", AppState.classId);
    }

    @Test
    public void decliningThePrivacyDialogEndsTheApp() {
        // The guide is built before the security manager goes in, so its start runs without it.
        L0101Activity guide = Robolectric.buildActivity(L0101Activity.class).setup().get();
        try {
            // System.exit would end the test's JVM; a security manager stops it there instead.
            System.setSecurityManager(new SecurityManager() {
                // Every other permission is allowed, so only exit is stopped.
                @Override
                public void checkPermission(Permission permission) {
                }

                @Override
                public void checkExit(int status) {
                    // The status goes into the message so the catch below can check that the app
                    // asked to exit with 0.
                    throw new SecurityException("exit " + status);
                }
            });
        } catch (UnsupportedOperationException e) {
            // Newer JVMs refuse setSecurityManager unless it is allowed at launch; the test is
            // then skipped, not failed.
            Assume.assumeNoException("this JVM cannot stop System.exit", e);
        }
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
            // Reached only if clicking No did not call System.exit.
            fail("declining goes on");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally so later tests run without it.
            System.setSecurityManager(null);
        }
        assertTrue("its screens are closed", guide.isFinishing());
        // Declining leaves the stored privacy flag unset.
        assertFalse(guide.getSharedPreferences("Privacystatement", 0).getBoolean("isSetPrivacyStatement", false));
    }

    /**
     * Checks null first, since topicGroups may not be set yet when the polling starts.
     */
    private static boolean topicsLoaded() {
        return AppState.topicGroups != null && !AppState.topicGroups.isEmpty();
    }
}
