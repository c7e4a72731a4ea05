/*
 * Opens the book list from home, adds books to the server's cart, first through the spec popup and
 * then with one copy directly, and then buys a book at once. The purchase goes from the book's
 * page through the popup and the order confirmation to a payment the test plays itself. The first
 * add is made while signed out, and ShopLogin signs in from the books screen before the real adds.
 * Cart results are checked both on the badge and in the server's carts list. PayTask's answer-paid
 * flag is set just before submitting and reset in tearDown. The payment loop marks the order paid
 * in the server's state while stepping the main looper one task at a time.
 */
package com.pd.pdread.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import com.alipay.sdk.app.PayTask;
import com.pd.pdread.AppStart;
import com.pd.pdread.R;
import com.pd.pdread.push.H010NewActivity;

import com.google.gson.JsonObject;

import server.State;

/** J19a: the book list by category, adding to the cart through the spec popup, a book's page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookShopTest {

    private AppStart app;

    @Before
    public void setUp() throws Exception {
        app = new AppStart();
    }

    @After
    public void tearDown() {
        // Reset before the server stops, so a test that fails does not leave the flag set for the
        // next one.
        PayTask.setAnswerPaid(false);
        app.server.stop();
    }

    @Test
    public void booksGoIntoTheCartOrAreBoughtAtOnce() throws Exception {
        H010NewActivity home = Robolectric.buildActivity(H010NewActivity.class).setup().get();
        home.clickBookList(null);
        BookListTwoActivity books = AppStart.follow(home, BookListTwoActivity.class);
        assertNotNull(books);
        // The pager's adapter arrives first and its list later, hence two separate waits.
        AppStart.idleUntil(() -> ((ViewPager) books.findViewById(R.id.news_viewpager)).getAdapter() != null);
        ViewPager pager = books.findViewById(R.id.news_viewpager);
        AppStart.idleUntil(() -> pager.findViewById(R.id.listview) != null
                && ((ListView) pager.findViewById(R.id.listview)).getCount() > 0);
        AppStart.screenshot(books, "shop-1-books");
        ListView list = pager.findViewById(R.id.listview);
        assertEquals(2, list.getCount());

        // This add is made while signed out; ShopLogin.logIn then signs in from the books screen
        // before the adds that are checked.
        list.getChildAt(1).findViewWithTag("shoppcart").performClick();
        ShopLogin.logIn(books);

        list.getChildAt(0).findViewWithTag("shoppcart").performClick();
        // The popup is taken from the application's shadow, which holds the latest popup shown
        // anywhere.
        AppStart.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View spec = popup.getContentView();
        // The add button inside the popup raises the count; with it, the badge reaches 2.
        spec.findViewById(R.id.goodsRule_addRelative).performClick();
        AppStart.screenshot(books, "shop-2-spec");
        spec.findViewById(R.id.tv_makesure).performClick();
        TextView badge = books.findViewById(R.id.text_chart_num);
        AppStart.idleUntil(() -> "2".equals(badge.getText().toString()));
        assertEquals("2", badge.getText().toString());
        // The chosen version is stored with the first cart entry as a name/value pair.
        assertEquals("[{\"attrName\":\"版本\",\"attrValue\":\"精装\"}]",
                app.server.state.list("carts").get(0).getAsJsonObject().get("attrValueList").toString());
        // A book without options, after that popup: one copy.
        list.getChildAt(1).findViewWithTag("shoppcart").performClick();
        // Waits on both the second cart entry and the badge moving off 2, since the server and the
        // screen update separately.
        AppStart.idleUntil(() -> app.server.state.list("carts").size() == 2 && !"2".equals(badge.getText().toString()));
        assertEquals(1, app.server.state.list("carts").get(1).getAsJsonObject().get("numInCart").getAsInt());
        // The first entry's 2 plus this single copy gives 3.
        assertEquals("3", badge.getText().toString());

        // The book's page, and buying it at once: the popup, the confirmation of the version
        // chosen, and a paid order.
        list.getChildAt(0).findViewWithTag("booklist").performClick();
        GoodsDatailActivity page = AppStart.follow(books, GoodsDatailActivity.class);
        assertEquals("安徒生童话", ((TextView) page.findViewById(R.id.goods_datail_name)).getText().toString());
        AppStart.screenshot(page, "shop-3-book");
        page.findViewById(R.id.goods_datail_buy).performClick();
        // The page's result is handed back to the books screen by hand, which then shows the buy
        // popup.
        shadowOf(books).receiveResult(page.getIntent(), Activity.RESULT_OK, shadowOf(page).getResultIntent());
        View buy = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) buy.findViewById(R.id.labels)).getChildAt(1).performClick();
        buy.findViewById(R.id.tv_makesure).performClick();
        ConfirmationOrderActvitity confirm = AppStart.follow(books, ConfirmationOrderActvitity.class);
        // The name field fills once the address loads, so the wait is on it.
        AppStart.idleUntil(() -> "王老师".equals(((TextView) confirm.findViewById(R.id.tv_address_name)).getText().toString()));
        assertEquals("平装", ((TextView) confirm.findViewById(R.id.tv_order_colorandnum)).getText().toString());
        assertEquals("33.0", ((TextView) confirm.findViewById(R.id.tv_totle)).getText().toString());
        AppStart.screenshot(confirm, "shop-4-confirm");
        // Set just before submitting, so only this order's payment call answers paid.
        PayTask.setAnswerPaid(true);
        confirm.findViewById(R.id.tv_submit_order).performClick();
        payOnceTheShopHandsOutThePayString();
        assertNotNull(AppStart.follow(confirm, OrderCompleteActivity.class));
    }

    /**
     * Plays the payment provider's notice: once the shop has handed out the new order's pay
     * string, and before the app's next task can check the payment, the order is paid.
     */
    private void payOnceTheShopHandsOutThePayString() throws InterruptedException {
        // At most 500 rounds; each either runs one main-looper task or, when the looper is idle,
        // sleeps 10 ms so the server can work.
        for (int i = 0; i < 500; i++) {
            // An unpaid order, with orderState 0, that has a pay string is the one just submitted.
            JsonObject order = app.server.state.find("orders", "orderState", "0");
            if (order != null && order.has("payInfo")) {
                app.server.state.payOrder(State.str(order, "orderNo"));
                return;
            }
            // Tasks run one at a time rather than idling fully, so the order can be marked paid
            // between the task that fetches the pay string and the one that checks payment.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }
}
