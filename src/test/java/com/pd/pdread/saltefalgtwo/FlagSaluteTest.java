/*
 * Follows a pupil through liking China events and the flag salute photo. Ten likes are allowed and
 * an eleventh is refused, and the submitted likes are stored per account on the server. A template
 * is then chosen, the camera is set up by hand for Robolectric, and the photo is signed, uploaded
 * and saved. The salute count reads 20 before and 21 after this pupil's photo, and the photo
 * directory is counted before and after to see the two saved files.
 */
package com.pd.pdread.saltefalgtwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.pd.pdread.ActivityTopicsTest;
import com.pd.pdread.AppStart;
import com.pd.pdread.M0100Activity;
import com.pd.pdread.R;
import com.pd.pdread.dialog.NameInputDialog;
import com.ralvira.camera.widget.CameraContainer;

/**
 * J15: a pupil likes ten China events (an eleventh is refused) and submits them, picks a photo
 * template, takes the photo with the camera, signs it, and the composed picture is uploaded, shown
 * and saved.
 */
@RunWith(RobolectricTestRunner.class)
public class FlagSaluteTest {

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
    public void likesTenEventsAndSalutesTheFlagWithASignedPhoto() {
        // Counts the files already in the photo directory, so the check at the end counts only
        // what this test adds.
        int photos = PhotoStorage.getPhotoDirectory().list().length;
        M0100Activity me = ActivityTopicsTest.logIn();
        me.clickLikeChinaEvent(null);
        LikeChinaEventActivity events = AppStart.follow(me, LikeChinaEventActivity.class);
        ListView list = events.findViewById(R.id.listview_likechinaevent);
        // Waits for twelve event rows; the first is event 1.
        AppStart.idleUntil(() -> list.getChildCount() == 12);
        assertEquals("1. 两弹一星", text(list.getChildAt(0), R.id.name));
        // Likes rows 0 to 10; the eleventh tap, on row 10, is refused with a dialog.
        for (int i = 0; i < 11; i++) {
            like(list, i);
        }
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue("an eleventh like is refused", refused.isShowing());
        refused.findViewById(R.id.okButton).performClick();
        assertFalse(refused.isShowing());
        // Row 10 keeps 20 because its like was refused.
        assertEquals("20", text(list.getChildAt(10), R.id.num));
        // Taking back row 0's like frees a place, so row 10 can then be liked and reaches 21.
        like(list, 0);
        assertEquals("taking a like back takes back its point", "10", text(list.getChildAt(0), R.id.num));
        like(list, 10);
        assertEquals("21", text(list.getChildAt(10), R.id.num));

        // Submitting hides the submit button, shows the salute button and raises a thank-you
        // toast.
        events.findViewById(R.id.sumbit).performClick();
        AppStart.idleUntil(() -> events.findViewById(R.id.sumbit_saltefalg).getVisibility() == View.VISIBLE);
        assertEquals("谢谢你的点赞，赶快去向国旗敬礼吧", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, events.findViewById(R.id.sumbit).getVisibility());
        List<String> liked = new ArrayList<String>();
        // Liked rows 1 to 10 are stored as events 2 to 11 for the logged-in account, in that
        // order.
        for (JsonObject like : app.server.state.filter("eventLikes", "accountId", "t10010001")) {
            liked.add(like.get("eventId").getAsString());
        }
        assertEquals(Arrays.asList("2", "3", "4", "5", "6", "7", "8", "9", "10", "11"), liked);

        events.findViewById(R.id.sumbit_saltefalg).performClick();
        SelectSlateFalgModeActivity modes = AppStart.follow(events, SelectSlateFalgModeActivity.class);
        // The template page shows 20 salutes so far.
        AppStart.idleUntil(() -> text(modes.getWindow().getDecorView(), R.id.slateflag_num).contains("已经有20人"));
        assertTrue(text(modes.getWindow().getDecorView(), R.id.slateflag_num).contains("已经有20人向国旗敬礼"));

        // Camera and storage permissions, plus one back camera at id 0, let the photo screen open
        // a camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // The app (target SDK 28) names the photo's file in the media store as a legacy app may;
        // Robolectric's media store refuses that as for newer apps, so the resolver keeps the row.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        modes.findViewById(R.id.imageview2).performClick();
        SaltefalgTakePhotoActivity camera = AppStart.follow(modes, SaltefalgTakePhotoActivity.class);
        ViewGroup preview = camera.findViewById(R.id.framelayout);
        // The camera container is the frame's second child, and its first child is the preview
        // surface.
        CameraContainer container = (CameraContainer) preview.getChildAt(1);
        SurfaceView surface = (SurfaceView) container.getChildAt(0);
        // Robolectric's fake holder does not create a surface, so surfaceCreated is called on
        // every registered callback and the container is then awaited until visible.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        AppStart.idleUntil(() -> container.getVisibility() == View.VISIBLE);
        // The shot opens the name dialog, and the name entered there is signed onto the photo.
        preview.findViewWithTag("takephoto").performClick();
        AppStart.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NameInputDialog);
        Dialog sign = ShadowDialog.getLatestDialog();
        ((EditText) sign.findViewById(R.id.edittext_inputname)).setText("李明");
        sign.findViewById(R.id.produce).performClick();

        SaltefalgShareActivity share = AppStart.follow(camera, SaltefalgShareActivity.class);
        assertNotNull(share);
        // The salute stored on the server keeps the signature, and its url, less the base url,
        // names a non-empty stored file.
        JsonObject salute = app.server.state.list("salutes").get(0).getAsJsonObject();
        assertEquals("李明", salute.get("signName").getAsString());
        assertTrue(app.server.state.file(salute.get("url").getAsString().replace(app.server.baseUrl(), "")).length > 0);
        assertNotNull(((ImageView) share.findViewById(R.id.Imageview)).getDrawable());
        assertEquals("李明", text(share.getWindow().getDecorView(), R.id.textview_student));
        // The count goes from 20 to 21 with this salute.
        assertEquals("已有21人", text(share.getWindow().getDecorView(), R.id.slateflag_num));

        // Going back saves the picture, and the toast reports it.
        share.findViewById(R.id.left_back).performClick();
        AppStart.idleUntil(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("the composed photo and the saved page", photos + 2, PhotoStorage.getPhotoDirectory().list().length);
    }

    /** Taps the like button of a row, and lets the list draw its rows again. */
    private static void like(ListView list, int row) {
        list.getChildAt(row).findViewById(R.id.button_backward).performClick();
        AppStart.idleUntil(() -> true);
    }

    private static String text(View root, int id) {
        // Throws if the id is missing from root or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
