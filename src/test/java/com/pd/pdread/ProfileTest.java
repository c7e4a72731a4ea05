/*
 * Exercises the personal centre after a real login on L0301Activity; logIn waits until AppState
 * holds that account as the last user. The first test goes from the centre to the class list, then
 * to the profile editor, the password change and logout. In the editor, an avatar picked from the
 * album is kept in the imagePath preference map under the account id, and the name and gender are
 * saved to the server. The password change is tried first with a wrong old password, then the
 * right one, and logout clears the loaded account, the last user and the account list. The second
 * test switches between two logged-in accounts, changes the nickname and opens the about screen.
 * Most clicks go through tap, which searches the window's shown views for a text with the label
 * and clicks it or its nearest clickable ancestor.
 */
package com.pd.pdread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.core.AppState;
import app.core.DataAccount;
import app.util.PreferenceMap;

/** J7: the personal centre of a signed-in user and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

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
    public void aPupilEditsTheProfileChangesThePasswordAndLogsOut() throws Exception {
        AppState.accountNames = null; // as in a new process: no classmates loaded yet
        logIn(Robolectric.buildActivity(L0301Activity.class).setup().get(), "t10010001", "888888");
        M0100Activity centre = openCentre();
        assertEquals("李明", text(centre, R.id.m0101_tv_name));

        // The class screen's count is asserted, so the test waits for AppState.accountNames to be
        // filled after login before opening it.
        AppStart.idleUntil(() -> AppState.accountNames != null);
        tap(centre, "我的班级");
        M0201Activity myClass = AppStart.follow(centre, M0201Activity.class);
        assertEquals("已加入同学 (1人)", text(myClass, R.id.read));

        centre.findViewById(R.id.change_name).performClick();
        ModifyInfoActivity modify = AppStart.follow(centre, ModifyInfoActivity.class);
        modify.findViewById(R.id.m0101_imgtop).performClick();
        // Choosing the album entry in the editor's popup comes before the picker result that the
        // next call delivers.
        shadowOf(modify.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_album).performClick();
        String avatar = avatarFile();
        // The picker result is handed to the editor directly. It wraps one LocalMedia that points
        // at the PNG written by avatarFile.
        modify.onActivityResult(188, Activity.RESULT_OK,
                PictureSelector.putIntentResult(Collections.singletonList(new LocalMedia(avatar, 0, 1, "image/png"))));
        // The avatar path is stored in a preference map under the account id.
        assertEquals(avatar, PreferenceMap.getMap("imagePath", String.class).get("t10010001"));
        ((EditText) modify.findViewById(R.id.edittext_name)).setText("李小明");
        modify.radioGirlView(null);
        modify.findViewById(R.id.textview_makesure).performClick();
        // The editor finishes after saving. The server record is then checked for the new name and
        // for the gender code set by radioGirlView.
        assertTrue(AppStart.idleUntil(modify::isFinishing));
        JsonObject pupil = app.server.state.find("accounts", "accountId", "t10010001");
        assertEquals("李小明", pupil.get("name").getAsString());
        assertEquals("W", pupil.get("gender").getAsString());

        tap(centre, "修改密码");
        S0201Activity password = AppStart.follow(centre, S0201Activity.class);
        typePasswords(password, "111111", "abc123");
        password.clickUpd(null);
        // The first attempt uses an old password that is not the current one, and it must be
        // refused before the right one is tried.
        AppStart.idleUntil(() -> "原密码错误".equals(message()));
        typePasswords(password, "888888", "abc123");
        password.clickUpd(null);
        AppStart.idleUntil(() -> "密码修改成功".equals(message()));
        assertEquals("abc123", pupil.get("password").getAsString());
        // The saved last user is updated along with the server record.
        assertEquals("abc123", AppState.getLastUser().getPassword());

        tap(centre, "退出登录");
        // Logging out asks for confirmation, and this second tap answers it.
        tap(centre, "确定");
        assertTrue(LoginTest.wentHome(centre));
        assertFalse(AppState.accountLoaded);
        assertNull(AppState.getLastUser());
        assertTrue(AppState.getAccounts().isEmpty());
    }

    @Test
    public void theSettingsSwitchAccountChangeTheNicknameAndShowAbout() {
        logIn(Robolectric.buildActivity(L0301Activity.class).setup().get(), "t1001", "123456");
        M0100Activity centre = openCentre();
        tap(centre, "切换账号");
        S0301Activity accounts = AppStart.follow(centre, S0301Activity.class);
        // Adding an account from the switch screen opens a fresh login screen, which the test
        // follows.
        accounts.clickInsert(null);
        L0301Activity login = AppStart.follow(accounts, L0301Activity.class);
        logIn(login, "t10010001", "888888");
        // Logging in a second account makes it the current one in AppState.
        assertEquals("t10010001", AppState.accountId);

        centre = openCentre();
        tap(centre, "切换账号");
        accounts = AppStart.follow(centre, S0301Activity.class);
        // Tapping the teacher's row switches back. The user name changes only once the switch
        // completes, hence the wait.
        tap(accounts, "t1001");
        AppStart.idleUntil(() -> "王老师".equals(AppState.userName));
        assertEquals("1", AppState.role);
        DataAccount teacher = AppState.getLastUser();
        assertEquals("t1001", teacher.getAccountId());
        assertEquals("123456", teacher.getPassword());

        tap(centre, "修改昵称");
        S0401Activity nickname = AppStart.follow(centre, S0401Activity.class);
        ((EditText) nickname.findViewById(R.id.s0401_ed_nikeName)).setText("wang");
        nickname.clickSave(null);
        AppStart.idleUntil(() -> "昵称修改成功".equals(message()));
        assertEquals("wang", app.server.state.find("accounts", "accountId", "t1001").get("nickName").getAsString());
        // Changing the nickname must leave the saved password of the last user as it was.
        assertEquals("123456", AppState.getLastUser().getPassword());

        tap(centre, "关于");
        S0601Activity about = AppStart.follow(centre, S0601Activity.class);
        assertEquals("关于", text(about, R.id.text_common_title));
    }

    /** Logs in on L0301 and waits until the account is saved as the last one. */
    private static void logIn(L0301Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.accountId)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // The handler is called directly with a null view rather than through a button click.
        login.clickLogin(null);
        assertTrue(LoginTest.wentHome(login));
        // wentHome is checked first, but the last user may be saved later, so the test waits until
        // it is this account.
        AppStart.idleUntil(() -> {
            DataAccount last = AppState.getLastUser();
            return last != null && account.equals(last.getAccountId());
        });
    }

    /** The personal centre as the personal-centre button of a signed-in user starts it. */
    private static M0100Activity openCentre() {
        // Built directly rather than from a click, so it relies on the signed-in state that logIn
        // left in AppState.
        return Robolectric.buildActivity(M0100Activity.class).setup().get();
    }

    private static void typePasswords(S0201Activity screen, String old, String changed) {
        ((EditText) screen.findViewById(R.id.s0201_et_password)).setText(old);
        ((EditText) screen.findViewById(R.id.s0201_et_newPassword)).setText(changed);
        ((EditText) screen.findViewById(R.id.s0201_et_reaPassword)).setText(changed);
    }

    private static String avatarFile() throws Exception {
        // Writes a small 8 by 8 PNG to disk so the picker result points at a real image file. Its
        // absolute path is what the preference map is expected to hold.
        File file = new File("target/avatar.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getAbsolutePath();
    }

    /** Clicks the shown text with the given label on the activity's window, or the row holding it. */
    private static void tap(Activity activity, String label) {
        View view = find(activity.getWindow().getDecorView(), label);
        assertNotNull(label, view);
        view.performClick();
    }

    private static View find(View view, String label) {
        // A hidden view ends the search of its whole branch, so a label that exists but is not
        // shown is never clicked.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            // Climbs from the matched text to the nearest view with a click listener, so tapping a
            // row's label clicks the row.
            while (!view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched from last to first, so where two shown views carry the same
            // label, the later child wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String message() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null ? null : shadowOf(alert).getMessage().toString();
    }
}
