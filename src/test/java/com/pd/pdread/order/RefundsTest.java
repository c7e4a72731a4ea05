/*
 * Applies for a refund on a line of a sent order, checks it on the server, withdraws it, and then
 * finds it in the personal centre's refund list and detail. ShopLogin logs in and opens the order,
 * and each next screen is taken by following the activity that was started. A photo for the
 * application is fed in as a picture picker's result and uploaded over OkHttp before submitting.
 * The order's state on the server is read through order() both before and after the withdrawal.
 */
package com.pd.pdread.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.pd.pdread.AppStart;
import com.pd.pdread.M0100Activity;
import com.pd.pdread.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import server.State;

/** J19e: a refund applied for from a sent order's goods, listed, shown and withdrawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RefundsTest {

    /**
     * A fresh AppStart per test; its server holds the orders and refunds the test checks.
     */
    private AppStart app;

    @Before
    public void setUp() throws Exception {
        app = new AppStart();
    }

    @After
    public void tearDown() {
        // Stops the server this test's AppStart runs.
        app.server.stop();
    }

    @Test
    public void refundIsAppliedForListedAndWithdrawn() throws Exception {
        // Logs in and opens the details of the second listed order, which has one goods line.
        OrderDatailsActivity details = ShopLogin.openSentOrder();
        ListView goods = details.findViewById(R.id.listview_item);
        AppStart.idleUntil(() -> goods.getChildCount() == 1);
        // The line's own return button opens the selection for that line, checked by its goods
        // name. The page's return button below opens the selection again for the apply flow.
        goods.getChildAt(0).findViewById(R.id.bt_return_goods).performClick();
        ReturnGoodsSelectActivity fromLine = AppStart.follow(details, ReturnGoodsSelectActivity.class);
        assertEquals("安徒生童话", ((TextView) fromLine.findViewById(R.id.tv_merchandise_name)).getText().toString());
        details.btReturnGoods.performClick();
        ReturnGoodsSelectActivity select = AppStart.follow(details, ReturnGoodsSelectActivity.class);
        select.findViewById(R.id.rl_refund).performClick();
        ApplyForRefundActivity apply = AppStart.follow(select, ApplyForRefundActivity.class);

        // Opens the reason popup and picks its second choice, which is later shown as the refund
        // reason.
        apply.findViewById(R.id.ll_refund_reason).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.relativeLayout_02).performClick();
        ((RecyclerView) apply.findViewById(R.id.recycler)).getChildAt(0).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_album).performClick();
        // Writes an 8 by 8 JPEG to a temp file and hands it to the activity as the picker's result
        // under request code 188.
        File photo = File.createTempFile("parcel", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(apply).callOnActivityResult(188, Activity.RESULT_OK, PictureSelector.putIntentResult(
                Collections.singletonList(new LocalMedia(photo.getPath(), 0, 1, "image/jpeg"))));
        // Waits until OkHttp has no call running, so the photo's upload is done, then runs
        // whatever was posted to the main looper.
        AppStart.idleUntil(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) apply.findViewById(R.id.tv_refund_instruction)).setText("包裹一直没到");
        AppStart.screenshot(apply, "refund-1-apply");
        apply.findViewById(R.id.tv_sumbit).performClick();
        RefundOrderDatailActivity applied = AppStart.follow(apply, RefundOrderDatailActivity.class);
        AppStart.idleUntil(() -> "待商家处理".equals(((TextView) applied.findViewById(R.id.goods_status)).getText().toString()));
        assertEquals("快递一直未送达", ((TextView) applied.findViewById(R.id.tv_refund_reason)).getText().toString());
        // The refund row records order goods 2001 and an uploaded image path, and the order moves
        // to state 5.
        JsonObject refund = app.server.state.list("refunds").get(0).getAsJsonObject();
        assertEquals(2001, State.num(refund, "orderGoodsId"));
        assertTrue(State.str(refund, "uploadImages").contains("/files/"));
        assertEquals(5, State.num(order(), "orderState"));
        // Withdrawing finishes the detail screen, sets the refund's status to 4 and puts the order
        // back to 2.
        applied.findViewById(R.id.bt_cancel_apply).performClick();
        AppStart.idleUntil(() -> applied.isFinishing());
        // This reads the refund object fetched above, so the check depends on the server changing
        // that object in place.
        assertEquals(4, State.num(refund, "status"));
        assertEquals(2, State.num(order(), "orderState"));

        // A new personal centre opens the refund list, whose one row shows the withdrawn state.
        M0100Activity centre = Robolectric.buildActivity(M0100Activity.class).setup().get();
        centre.clickS0801(null);
        RutundActivity refunds = AppStart.follow(centre, RutundActivity.class);
        ListView rows = refunds.findViewById(R.id.id_listview_list);
        AppStart.idleUntil(() -> rows.getChildCount() == 1);
        assertEquals("已撤销", ((TextView) rows.getChildAt(0).findViewById(R.id.return_state)).getText().toString());
        // Opening the row leads to its detail, which is awaited in the same state and shows the
        // goods name.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        CheckRefundDatail check = AppStart.follow(refunds, CheckRefundDatail.class);
        AppStart.idleUntil(() -> "已撤销".equals(((TextView) check.findViewById(R.id.goods_status)).getText().toString()));
        assertEquals("安徒生童话", ((TextView) check.findViewById(R.id.tv_order_title)).getText().toString());
        check.findViewById(R.id.bt_contact_customer_service).performClick();
        ContactMsgInterfaceActivity chat = AppStart.follow(check, ContactMsgInterfaceActivity.class);
        // Contacting customer service passes bussinessId "1" in the chat's intent.
        assertEquals("1", chat.getIntent().getStringExtra("bussinessId"));
    }

    private JsonObject order() {
        // The order under test, found by its order number.
        return app.server.state.find("orders", "orderNo", "202611200930001001");
    }

}
