/*
 * Drives the reset screen that opens from the login screen's forgotten-password link, against the
 * server that AppStart starts for each test and tearDown stops. Three forms are sent in order: a
 * phone number too short to pass, a name that does not match the account, and the matching
 * details. After each, the test reads the latest alert's message and the account's password on the
 * server. The password stays at its seeded value until the last form is sent, and then becomes the
 * reset one.
 */
package com.pd.pdread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J6: a forgotten password is reset when account, name and phone match. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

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
    public void aForgottenPasswordIsReset() {
        L0301Activity login = Robolectric.buildActivity(L0301Activity.class).setup().get();
        login.findViewById(R.id.froget_password).performClick();
        S0200Activity reset = AppStart.follow(login, S0200Activity.class);
        assertNotNull(reset);
        fill(reset, "t1001", "王老师", "1380000");
        reset.clickMakeSure(null);
        // The short number is asserted at once with no idling, unlike the two replies that follow.
        assertEquals("请输入正确的手机号", message());
        fill(reset, "t1001", "李老师", "13800000001");
        reset.clickMakeSure(null);
        // The name does not match, so the reset is refused and the seeded password is left as it
        // was.
        AppStart.idleUntil(() -> "密码重置失败，请检查输入的信息".equals(message()));
        assertEquals("123456", password());

        fill(reset, "t1001", "王老师", "13800000001");
        reset.clickMakeSure(null);
        AppStart.idleUntil(() -> "密码已重置，请用新密码登录".equals(message()));
        // Confirming the success alert is what lets the reset screen finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppStart.idleUntil(reset::isFinishing));
        assertEquals("888888", password());
    }

    private String password() {
        // Reads the account record from the test server's state, so it shows what the server
        // stored.
        return app.server.state.find("accounts", "accountId", "t1001").get("password").getAsString();
    }

    private static void fill(S0200Activity reset, String account, String name, String phone) {
        ((EditText) reset.findViewById(R.id.s0200_input)).setText(account);
        ((EditText) reset.findViewById(R.id.s0200_text_names)).setText(name);
        ((EditText) reset.findViewById(R.id.s0200_text_phone_num)).setText(phone);
    }

    /**
     * Null until an alert has been shown; after that, the text of the newest alert, which replaces
     * the earlier ones.
     */
    private static String message() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null ? null : shadowOf(alert).getMessage().toString();
    }
}
