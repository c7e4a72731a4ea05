/*
 * Drives registration by youth number from the entry screen. A number the server lacks gets an
 * alert, and a known one opens the details screen with its school, where the agreement link and
 * checkbox are tried before registering signs the pupil in. message() always reads the latest
 * alert dialog, so each check follows the action that should raise that alert. Finally the
 * server's account record is read back to see what the form sent.
 */
package com.pd.pdread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.core.ApiUrls;
import app.core.AppState;

/** J4: a pupil binds a free youth number of the class, the parent phone left empty, and is signed in. */
@RunWith(RobolectricTestRunner.class)
public class YouthNumberTest {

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
    public void aFreeYouthNumberIsBoundAndSignsIn() {
        L0102Activity entry = Robolectric.buildActivity(L0102Activity.class).setup().get();
        entry.clickRegist(null);
        L0201Activity check = AppStart.follow(entry, L0201Activity.class);
        EditText number = check.findViewById(R.id.loginId);
        // A number the server does not have, so the check answers with an alert instead of opening
        // the details.
        number.setText("0002");
        check.clickCheckId(null);
        assertEquals("少年号不存在", message());
        number.setText("t10010002");
        check.clickCheckId(null);
        L0202Activity details = AppStart.follow(check, L0202Activity.class);
        assertNotNull(details);
        assertEquals("东城第一小学", ((TextView) details.findViewById(R.id.text_school)).getText().toString());

        // The agreement screen opens from details; details stays the screen used by the steps
        // after it.
        details.clickUserAgreement(null);
        L0202ActivityUserAgreement agreement = AppStart.follow(details, L0202ActivityUserAgreement.class);
        WebView page = agreement.findViewById(R.id.l0202_useragreement_webview);
        assertEquals(ApiUrls.USER_AGREEMENT_URL, shadowOf(page).getLastLoadedUrl());

        ((EditText) details.findViewById(R.id.name)).setText("赵小红");
        details.radioGirlView(null);
        CheckBox agree = details.findViewById(R.id.readCheckBox);
        // The box starts ticked; the test unticks it to see registration refused, then ticks it
        // again for the real register.
        assertTrue(agree.isChecked());
        agree.performClick();
        details.clickRegister(null);
        assertEquals("请同意用户协议", message());
        agree.performClick();
        details.clickRegister(null);
        // Polls because the register answer comes back asynchronously; the success alert carries
        // 888888, the password the other tests sign in with.
        assertTrue(AppStart.idleUntil(() -> message() != null && message().contains("888888")));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the success alert leads to the home screen.
        assertTrue(LoginTest.wentHome(details));
        AppStart.idleUntil(() -> AppState.getLastUser() != null);
        assertTrue(AppState.accountLoaded);
        assertEquals("t10010002", AppState.getLastUser().getAccountId());
        JsonObject pupil = app.server.state.find("accounts", "accountId", "t10010002");
        assertEquals("赵小红", pupil.get("name").getAsString());
        assertEquals("W", pupil.get("gender").getAsString());
        assertEquals("1", pupil.get("classId").getAsString());
        // The parent phone was never filled, so it reaches the server as an empty string.
        assertEquals("", pupil.get("parentPhone").getAsString());
    }

    private static String message() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert has shown yet, so the polling condition above can call it
        // early.
        return alert == null ? null : shadowOf(alert).getMessage().toString();
    }
}
