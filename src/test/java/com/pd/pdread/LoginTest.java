/*
 * Drives the login paths through real screens. These are the login activity with its role rows,
 * the alerts for empty fields and a wrong password, the LoginDialog a signed-out like brings up,
 * and the silent re-login after the server expires tokens. Each test gets a fresh AppStart, so
 * AppState, saved files and the server start anew, and tearDown stops that server. Helpers type
 * credentials, read the latest alert's message and check whether a screen went on to
 * H010NewActivity.
 */
package com.pd.pdread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.pd.pdread.dialog.LoginDialog;
import com.pd.pdread.push.H010NewActivity;
import com.pd.pdread.saltefalgtwo.LikeChinaEventActivity;

import app.core.AppState;
import app.core.DataAccount;

/** J2: login with account, password and role; the login popup of a like; the silent re-login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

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
    public void teacherLogsInAndReturnsHome() {
        // Nulling accountNames makes the wait below end only after the login has reloaded them.
        AppState.accountNames = null; // as in a new process: no classmates loaded yet
        L0301Activity login = openLogin();
        type(login, "t1001", "123456");
        // Ticks the teacher role row before logging in.
        login.findViewById(R.id.relative_fortencher).performClick();
        login.clickLogin(null);
        assertTrue(wentHome(login));
        // The names and the saved user can arrive after the home screen is started, so both are
        // awaited.
        AppStart.idleUntil(() -> AppState.accountNames != null && AppState.getLastUser() != null);
        assertEquals("王老师", AppState.userName);
        assertEquals("李明", AppState.accountNames.get("t10010001"));
        DataAccount saved = AppState.getLastUser();
        assertEquals("t1001", saved.getAccountId());
        assertEquals("123456", saved.getPassword());
        // The saved account carries the token the login left in AppState.
        assertEquals(AppState.token, saved.getToken());
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() {
        L0301Activity login = openLogin();
        type(login, "", "123456");
        login.clickLogin(null);
        assertEquals("账号不能为空", message());
        // A password of one space gets the same message as an empty one.
        type(login, "t1001", " ");
        login.clickLogin(null);
        assertEquals("密码输入不能为空", message());

        type(login, "t1001", "654321");
        login.clickLogin(null);
        // The wrong-password alert appears only after the server replies, so the test waits for
        // it.
        AppStart.idleUntil(() -> "账号或密码错误".equals(message()));
        assertEquals("账号或密码错误", message());
        assertFalse(AppState.accountLoaded);
        // getNextStartedActivity returns and consumes the next intent. A null shows that no screen
        // was started.
        assertNull(shadowOf(login).getNextStartedActivity());

        // After a failed try, a teacher without the role ticked is still tried as a teacher.
        type(login, "t1001", "123456");
        login.clickLogin(null);
        assertTrue(wentHome(login));
    }

    @Test
    public void aLikeAsksTheSignedOutUserToLogIn() {
        LikeChinaEventActivity events = Robolectric.buildActivity(LikeChinaEventActivity.class).setup().get();
        ListView list = events.findViewById(R.id.listview_likechinaevent);
        AppStart.idleUntil(() -> list.getChildCount() > 0);
        // Pressing the first row's button_backward while signed out must open a LoginDialog.
        list.getChildAt(0).findViewById(R.id.button_backward).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog);
        ((EditText) dialog.findViewById(R.id.accountId)).setText("t10010001");
        ((EditText) dialog.findViewById(R.id.password)).setText("888888");
        dialog.findViewById(R.id.click_login).performClick();
        AppStart.idleUntil(() -> !dialog.isShowing() && AppState.getLastUser() != null);
        assertEquals("t10010001", AppState.getLastUser().getAccountId());
        assertEquals("李明", AppState.userName);
    }

    @Test
    public void anExpiredTokenLogsInAgainSilently() {
        L0301Activity login = openLogin();
        type(login, "t10010001", "888888");
        login.clickLogin(null);
        assertTrue(wentHome(login));
        AppStart.idleUntil(() -> AppState.getLastUser() != null);
        String oldToken = AppState.token;
        // Once tokens are expired, saving a name change on ModifyInfoActivity has to log in again.
        // The test waits for AppState.token to change, then checks that the server maps the new
        // token to the same account.
        app.server.state.expireTokens();

        ModifyInfoActivity modify = Robolectric.buildActivity(ModifyInfoActivity.class).setup().get();
        ((EditText) modify.findViewById(R.id.edittext_name)).setText("李小明");
        modify.findViewById(R.id.textview_makesure).performClick();
        AppStart.idleUntil(() -> !oldToken.equals(AppState.token));
        assertNotEquals(oldToken, AppState.token);
        assertEquals("t10010001", app.server.state.accountForToken(AppState.token).get("accountId").getAsString());
    }

    /** The login screen as the personal-centre button of a signed-out user starts it. */
    private static L0301Activity openLogin() {
        return Robolectric.buildActivity(L0301Activity.class).setup().get();
    }

    /** Whether the screen went on to the home screen. */
    static boolean wentHome(Activity from) {
        // Returns false when nothing is started within idleUntil's limit. The started intent is
        // consumed, so a later call looks at the next one.
        AppStart.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        return next != null && H010NewActivity.class.getName().equals(next.getComponent().getClassName());
    }

    private static void type(L0301Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.accountId)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
    }

    private static String message() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Null until some alert dialog has been shown.
        return alert == null ? null : shadowOf(alert).getMessage().toString();
    }
}
