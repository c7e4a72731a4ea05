/*
 * Drives L0202NewActivity, which opens from the login screen's right-hand button. A first
 * submission without a region is refused. Then the region popup is filled from the loaded area
 * data, and the form is sent again. After the success alert is confirmed, the app goes home and
 * saves the new pupil as the last user with its student name. The server record holds the three
 * chosen region ids joined by commas, plus a class id.
 */
package com.pd.pdread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.core.AppState;

/** J5: a pupil registers with region, school and class, and missing fields are refused. */
@RunWith(RobolectricTestRunner.class)
public class PupilRegistrationTest {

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
    public void aPupilRegistersInTheSchoolsClass() {
        L0301Activity login = Robolectric.buildActivity(L0301Activity.class).setup().get();
        login.findViewById(R.id.button_backward_right).performClick();
        L0202NewActivity form = AppStart.follow(login, L0202NewActivity.class);
        assertNotNull(form);
        type(form, R.id.usename_edittext, "xiaohong");
        type(form, R.id.studentname_edittext, "陈小红");
        type(form, R.id.password_edittext, "abc123");
        type(form, R.id.confirmpassword_edittext, "abc123");
        form.findViewById(R.id.submit).performClick();
        // Refused before any region has been chosen, and without any waiting.
        assertEquals("请选择省市区", message());

        // The test waits for allocationData before opening the region popup that lists it.
        AppStart.idleUntil(() -> form.allocationData != null);
        form.findViewById(R.id.province).performClick();
        PopupWindow popup = shadowOf(form.getApplication()).getLatestPopupWindow();
        // One popup steps through three levels in turn: province, then city, then district. Here
        // the first two picks share a name.
        pick(popup, "北京市");
        pick(popup, "北京市");
        pick(popup, "东城区");
        // Only the last level's name is checked, in the form's county field.
        assertEquals("东城区", ((EditText) form.findViewById(R.id.county)).getText().toString());
        type(form, R.id.schoolname_edittext, "东城第一小学");
        type(form, R.id.class_name_edittext, "三年级二班");
        form.findViewById(R.id.submit).performClick();
        AppStart.idleUntil(() -> message() != null && message().startsWith("注册成功"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(LoginTest.wentHome(form));
        AppStart.idleUntil(() -> AppState.getLastUser() != null);
        assertEquals("xiaohong", AppState.getLastUser().getAccountId());
        assertEquals("陈小红", AppState.userName);
        JsonObject pupil = app.server.state.find("accounts", "accountId", "xiaohong");
        // The province, city and district ids, in the order they were picked.
        assertEquals("110000,110100,110101", pupil.get("orgIds").getAsString());
        assertEquals("1", pupil.get("classId").getAsString());
    }

    /**
     * Clicks the first entry whose AreaItem name matches and passes a freshly built row view for
     * it. A name that is not listed fails the test with an AssertionError.
     */
    private static void pick(PopupWindow popup, String name) {
        ListView list = popup.getContentView().findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((app.core.AreaItem) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(name + " is not in the region list");
    }

    private static void type(L0202NewActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static String message() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null ? null : shadowOf(alert).getMessage().toString();
    }
}
