/*
 * Offers a newer app version three times: through a Wi-Fi state broadcast, through home regaining
 * window focus and through S0501Activity's version click. The first two offers are declined and
 * the third is accepted, after which the test checks the downloaded file and that it is deleted
 * and not installed. The server's versionCode is raised before home starts. Network and storage
 * permissions are set through Robolectric's shadows, and a polling loop waits for the file on
 * disk. The offer helper always reads the latest dialog, so each offer must close before the next
 * trigger.
 */
package com.pd.pdread;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.pd.pdread.push.H010NewActivity;

import app.core.AppState;

/** J20: a newer version on the server is offered, downloaded and, not signed like the app, not installed. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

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
    public void aNewerVersionIsOfferedDownloadedAndRefusedForItsSignature() throws Exception {
        // Raised before home starts so the start-up sync sees a version above the app's own.
        app.server.state.object("appVersion").addProperty("versionCode", 2);
        Application application = RuntimeEnvironment.getApplication();
        // Reports a connected Wi-Fi network through the ConnectivityManager shadow.
        shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        // Storage permissions are granted up front, since the package is written to external
        // storage.
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        H010NewActivity home = AppStart.home();
        // The download address is checked as AppState holds it after home's start-up sync.
        assertEquals("the start-up sync's download address", app.server.baseUrl() + "/app/pdread.apk", AppState.updateUrl);

        // Each trigger is followed by decline, which waits for the dialog to close so the next
        // offer() cannot read the old one.
        application.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        decline(offer());
        home.onWindowFocusChanged(true);
        decline(offer());

        S0501Activity version = Robolectric.buildActivity(S0501Activity.class).setup().get();
        version.clickVersion(null);
        offer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition is always true, so this only lets queued main-thread work run before the
        // toast is read.
        AppStart.idleUntil(() -> true);
        assertEquals("正在下载新版本", ShadowToast.getTextOfLatestToast());
        File apk = new File(Environment.getExternalStorageDirectory(), "pdread.apk");
        byte[] served = app.server.state.appPackage();
        // Polls at most 300 times with 20 ms sleeps, about 6 seconds, because idling the main
        // looper alone does not finish the download.
        for (int i = 0; i < 300 && apk.length() < served.length; i++) {
            Thread.sleep(20);
        }
        assertArrayEquals("DownloadTask fetches the server's file", served, Files.readAllBytes(apk.toPath()));

        // Waiting for the file to disappear orders the checks below after the signature check.
        AppStart.idleUntil(() -> !apk.exists());
        assertFalse("a file not signed like the app is deleted", apk.exists());
        Intent next = shadowOf(version).getNextStartedActivity();
        // No next activity, or one that is not a VIEW intent, counts as not installed.
        assertTrue("and not installed", next == null || !Intent.ACTION_VIEW.equals(next.getAction()));
    }

    /** The update dialog on top, with its question. */
    private static AlertDialog offer() {
        // Lets queued work run so the dialog is showing before it is read.
        AppStart.idleUntil(() -> true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("检测到新版本，立即更新吗", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private static void decline(AlertDialog offer) {
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Asserting the close makes a dialog that stays open fail here, rather than be taken for
        // the next offer.
        assertTrue(AppStart.idleUntil(() -> !offer.isShowing()));
    }
}
