package com.pd.pdread;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.pd.pdread.push.H010NewActivity;

import app.core.AppState;
import app.util.AppUtils;
import server.StubServer;

/**
 * Drives the app as a user starts it, under Robolectric with the backend stand-in: waits for
 * each screen's background work, follows the activity it starts, and saves a PNG of every screen
 * it reaches under target/screens/.
 */
public class AppStart {

    public static final File SCREENS = new File("target/screens");

    public final StubServer server;

    /**
     * Every instance starts from an empty user state and empty store files before starting its own
     * server.
     */
    public AppStart() throws IOException {
        AppState.resetUserState();
        AppUtils.ensureDataFiles();
        for (File file : new File("/data/user/0/com.pd.pdread/files").listFiles()) {
            file.delete();
        }
        new File("/data/user/0/com.pd.pdread/jpg").mkdirs();
        server = StubServer.start();
    }

    /** Lets the main looper run until the condition holds or a few seconds pass. */
    public static boolean idleUntil(Condition condition) {
        // 300 rounds at 20 ms is about 6 s. Idling comes before the first check, so work already
        // queued can satisfy the condition without any sleep.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is set again and the wait gives up with false.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    public interface Condition {
        boolean holds();
    }

    /** The activity the given one started next, created and resumed, or null. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        final Intent[] next = new Intent[1];
        final Activity source = from;
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                // peek does not consume the intent, so polling here leaves it for the take below.
                next[0] = shadowOf(source).peekNextStartedActivity();
                return next[0] != null;
            }
        });
        // The intent is taken even when its type does not match, so a second follow will not see
        // it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            return null;
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Goes from the guide (where the splash leaves the app) to the home screen: accepts the
     * privacy dialog when it shows, allows the location the guide asks for, waits for the
     * start-up syncs (channels and turn pictures) and presses start.
     */
    public static H010NewActivity home() {
        // The permission is granted before the guide is built, so the guide finds it already
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        L0101Activity guide = Robolectric.buildActivity(L0101Activity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.yes).performClick();
        }
        // Start is pressed only once the channels and the turn pictures for topic "1" are stored.
        idleUntil(() -> AppState.topicGroups != null && !AppState.topicGroups.isEmpty()
                && !AppState.getTurnPictures("1").isEmpty());
        guide.clickStart(null);
        return follow(guide, H010NewActivity.class);
    }

    /**
     * Signs in from the home screen as a user does: "我的" opens the login screen, which takes the
     * account, the password and the role (the id of the role's row, or 0 to tick none) and goes
     * back home. Answers the new home screen once the account's profile is in.
     */
    public static H010NewActivity signIn(H010NewActivity home, String account, String password, int roleRow) {
        home.findViewById(R.id.btn_personal_center).performClick();
        L0301Activity login = follow(home, L0301Activity.class);
        ((EditText) login.findViewById(R.id.accountId)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        if (roleRow != 0) {
            login.findViewById(roleRow).performClick();
        }
        login.findViewById(R.id.l0301_tv_login).performClick();
        H010NewActivity next = follow(login, H010NewActivity.class);
        // classId is set once the profile has loaded, which marks that sign-in is complete.
        idleUntil(() -> AppState.classId != null);
        return next;
    }

    /** Saves what the activity shows, with its top dialog over it, as target/screens/name.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a width or height of 0, so an unlaid-out root is drawn as 1
        // × 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            // An unlaid-out dialog is measured to at most nine tenths of the root width, for
            // example 972 px for a 1080 px root.
            if (dialogView.getWidth() == 0) {
                dialogView.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth() * 9 / 10, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
                dialogView.layout(0, 0, dialogView.getMeasuredWidth(), dialogView.getMeasuredHeight());
            }
            // The dialog is centred over the screen drawing.
            canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        SCREENS.mkdirs();
        File file = new File(SCREENS, name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** View-tree search for the tests. */
    public static TextView textView(View view, String text) {
        // Depth-first search for an exact text match. It answers the first match in child order,
        // or null.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * All TextView texts depth-first, hidden views included, unlike the visible-only lines in
     * ActivityTopicsTest.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static <T extends View> T find(View view, Class<T> type) {
        // The given view itself counts as a match.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
