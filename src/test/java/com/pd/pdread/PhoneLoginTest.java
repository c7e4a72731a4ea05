/*
 * Drives the shop's phone gate, which a tap on the shop screen's order-car button opens. From
 * there a known phone goes on to L0303Activity for the password, and an unknown one goes to
 * L0203Activity to register. The first test checks that a malformed number is refused, then logs
 * in with the seeded password and confirms the account-info dialog; at that point the password
 * screen finishes and AppState holds a loaded account and a token. The second test registers a new
 * phone: the first try is refused while the name field is empty, the second is accepted, and the
 * test follows the offer dialog to L0201Activity. The new account is then checked both in AppState
 * and on the server.
 */
package com.pd.pdread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.pd.pdread.dialog.CheckInfoDialog;
import com.pd.pdread.dialog.ExerciseSureDialog;
import com.pd.pdread.order.BookListTwoActivity;

import app.core.AppState;

/** J3: the shop's phone gate logs a known phone in and registers a new one, a missing name refused and retried. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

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
    public void aKnownPhoneLogsInAndShowsTheAccount() {
        L0302Activity phone = openPhoneGate();
        ((EditText) phone.findViewById(R.id.phonenum)).setText("1380000");
        phone.findViewById(R.id.textview_next).performClick();
        // The short number is refused before any waiting, so the alert can be read straight away.
        assertEquals("请输入正确的手机号", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) phone.findViewById(R.id.phonenum)).setText("13800000001");
        phone.findViewById(R.id.textview_next).performClick();
        L0303Activity password = AppStart.follow(phone, L0303Activity.class);
        assertNotNull(password);
        ((EditText) password.findViewById(R.id.password)).setText("123456");
        password.findViewById(R.id.textview_next).performClick();
        // The info dialog only appears after the login reply, so the test idles until it is the
        // latest dialog.
        AppStart.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CheckInfoDialog);
        Dialog info = ShadowDialog.getLatestDialog();
        // Each row is expected to yield exactly one text, the label joined with its value.
        assertEquals(Arrays.asList("姓名: 王老师"), AppStart.texts(info.findViewById(R.id.ll_name)));
        assertEquals(Arrays.asList("手机号：13800000001"), AppStart.texts(info.findViewById(R.id.ll_phone)));
        info.findViewById(R.id.yes).performClick();
        assertTrue(password.isFinishing());
        assertTrue(AppState.accountLoaded);
        // The test expects this exact token string from the seeded server's login reply.
        assertEquals("1", AppState.accessToken);
    }

    @Test
    public void aNewPhoneRegistersAndIsOfferedAYouthNumber() {
        L0302Activity phone = openPhoneGate();
        ((EditText) phone.findViewById(R.id.phonenum)).setText("13700000003");
        phone.findViewById(R.id.textview_next).performClick();
        L0203Activity register = AppStart.follow(phone, L0203Activity.class);
        assertNotNull(register);
        ((EditText) register.findViewById(R.id.password)).setText("abc123");
        ((EditText) register.findViewById(R.id.resetpassword)).setText("abc123");
        ((EditText) register.findViewById(R.id.mail)).setText("zhang@home.example");
        register.findViewById(R.id.textview_next).performClick();
        // The first submission has no name. The test waits for any alert to appear before it reads
        // the refusal.
        AppStart.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("注册失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) register.findViewById(R.id.name)).setText("张家长");
        register.findViewById(R.id.textview_next).performClick();
        assertTrue(AppStart.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ExerciseSureDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Confirming the dialog leads from the registration screen to L0201Activity, which
        // receives the phone as its "phone" extra.
        L0201Activity bind = AppStart.follow(register, L0201Activity.class);
        assertNotNull(bind);
        assertEquals("13700000003", bind.getIntent().getStringExtra("phone"));
        // The new account is saved as the last user, with the phone as its account id and the
        // typed password.
        assertEquals("13700000003", AppState.getLastUser().getAccountId());
        assertEquals("abc123", AppState.getLastUser().getPassword());
        // The server record is looked up by phone, so it holds the name from the second, accepted
        // submission.
        assertEquals("张家长", app.server.state.find("accounts", "phone", "13700000003").get("name").getAsString());
    }

    /**
     * Builds a fresh shop screen for each test and follows its order-car button to the phone gate.
     */
    private static L0302Activity openPhoneGate() {
        BookListTwoActivity shop = Robolectric.buildActivity(BookListTwoActivity.class).setup().get();
        shop.findViewById(R.id.button_ordercar).performClick();
        return AppStart.follow(shop, L0302Activity.class);
    }
}
