/*
 * Drives the order screens with the test server from AppStart, whose records the tests read and
 * change through app.server.state. The first test logs in, places an unpaid order with
 * placeUnpaidOrder, then walks the order tabs and one order's details. It covers token renewal, a
 * single payment attempt, a new receiver, cancelling, deleting, confirming receipt and the
 * logistics list. The second test edits seeded orders before and while their details are open and
 * checks that the details follow the server. The helpers find tab lists, scroll rows into view,
 * pull to refresh and pick an address through ModifyAddressActivity.
 */
package com.pd.pdread.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.pd.pdread.AppStart;
import com.pd.pdread.M0100Activity;
import com.pd.pdread.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import app.core.AppState;
import server.State;

/** J19c: the order tabs, an order's details: cancel, delete, a new address, logistics, pay. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrdersTest {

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
    public void ordersAreListedByStateAndHandledInTheirDetails() throws Exception {
        M0100Activity centre = Robolectric.buildActivity(M0100Activity.class).setup().get();
        centre.clickMyOrder(null);
        ShopLogin.logIn(centre);
        // The returned orderNo is the server's key for the order placed here, used below to read
        // its record.
        String orderNo = placeUnpaidOrder(centre);

        centre.clickMyOrder(null);
        OrderGoodListActivity orders = AppStart.follow(centre, OrderGoodListActivity.class);
        // Tab 1's fragment view is awaited as well, because its list is counted next to the
        // all-orders tab.
        AppStart.idleUntil(() -> orders.fragments.get(1).getView() != null && tab(orders, 0).getCount() == 12
                && tab(orders, 1).getCount() == 3);
        AppStart.screenshot(orders, "orders-1-all");
        ListView all = tab(orders, 0);
        assertEquals("待付款", ((TextView) all.getChildAt(0).findViewById(R.id.tv_state)).getText().toString());
        assertEquals(3, tab(orders, 1).getCount());

        // An expired token is renewed by a silent login, the list comes back on the next pull,
        // and one 付款 tap then pays once.
        String token = AppState.token;
        app.server.state.expireTokens();
        // The first pull meets the expired token and leads to the renewal, and idleUntil's result
        // is asserted so that a token that never changes fails here. The second pull then loads
        // the list with the new token.
        refresh(orders);
        assertTrue(AppStart.idleUntil(() -> !token.equals(AppState.token)));
        refresh(orders);
        // Toasts are reset so the count below covers only this tap.
        ShadowToast.reset();
        all.getChildAt(2).findViewById(R.id.bt_confirm_receipt).performClick();
        AppStart.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The short sleep and looper idle give a late second payment result a chance to post
        // another toast; the count must stay at 1.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());

        all.getChildAt(1).findViewById(R.id.rl_list_content).performClick();
        OrderDatailsActivity details = AppStart.follow(orders, OrderDatailsActivity.class);
        TextView state = details.findViewById(R.id.tv_state);
        AppStart.idleUntil(() -> "等待买家付款".equals(state.getText().toString()));
        // The payable amount, 30.5, is 5 more than the goods total, 25.5.
        assertEquals("25.5", ((TextView) details.findViewById(R.id.tv_totle_price)).getText().toString());
        assertEquals("30.5", ((TextView) details.findViewById(R.id.tv_Amountofpayment)).getText().toString());
        pickSecondAddress(details);
        // The server record's address text must take in the second address before the details
        // screen is checked.
        AppStart.idleUntil(() -> State.str(order(orderNo), "address").contains("育才路2号"));
        assertEquals("北京市北京市西城区育才路2号学校传达室", ((TextView) details.findViewById(R.id.tv_orderdatailaddress)).getText().toString());

        ShadowToast.reset();
        // Paying from the details fails with the same toast and leaves the order in state 0.
        details.findViewById(R.id.Buyagain).performClick();
        AppStart.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, State.num(order(orderNo), "orderState"));
        // The first tap on bt_Deleteorder cancels the unpaid order (state 4); the second tap below
        // deletes it and closes the details.
        details.findViewById(R.id.bt_Deleteorder).performClick();
        AppStart.idleUntil(() -> "交易关闭".equals(state.getText().toString()));
        assertEquals(4, State.num(order(orderNo), "orderState"));
        // Advancing the main looper's clock by a minute checks that tv_order_times is no longer
        // rewritten once the order is closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("the countdown stops", "不想买了", ((TextView) details.findViewById(R.id.tv_order_times)).getText().toString());
        details.findViewById(R.id.bt_Deleteorder).performClick();
        AppStart.idleUntil(() -> details.isFinishing());
        // After deletion the server no longer finds the order, so order returns null.
        assertNull(order(orderNo));

        // row scrolls each row into view before use, since only laid-out children can be found by
        // position.
        row(all, 5).findViewById(R.id.bt_confirm_receipt).performClick();
        AppStart.idleUntil(() -> "交易完成".equals(((TextView) row(all, 3).findViewById(R.id.tv_state)).getText().toString()));
        // The confirmed order's server state becomes 3 while row 3 shows 交易完成.
        assertEquals(3, State.num(order("202611200930001001"), "orderState"));
        row(all, 4).findViewById(R.id.rl_list_content).performClick();
        OrderDatailsActivity received = AppStart.follow(orders, OrderDatailsActivity.class);
        AppStart.idleUntil(() -> "交易成功".equals(((TextView) received.findViewById(R.id.tv_state)).getText().toString()));
        // On a finished order, bt_Lookatlogistics opens LogisticsActivity; on an unpaid one, as in
        // pickSecondAddress, the same button opens the address picker.
        received.findViewById(R.id.bt_Lookatlogistics).performClick();
        LogisticsActivity logistics = AppStart.follow(received, LogisticsActivity.class);
        ListView traces = logistics.findViewById(R.id.logistics_listview);
        // The trace list is awaited until it holds the two traces the server gives this order.
        AppStart.idleUntil(() -> traces.getCount() == 2);
        AppStart.screenshot(logistics, "orders-2-logistics");
    }

    @Test
    public void detailsFollowTheServerWithTheOrdersOwnRecords() throws Exception {
        // The seeded orders are changed before the list is opened: a null head with an id number
        // shows a personal invoice, and a head with a tax number shows a company invoice.
        JsonObject paid = order("202612010900001003");
        paid.add("head", JsonNull.INSTANCE);
        paid.addProperty("identificationNumber", "110101200001011234");
        JsonObject refunding = order("202610080815001002");
        // State 5 is shown as 退款处理中.
        refunding.addProperty("orderState", 5);
        refunding.addProperty("head", "少儿出版社");
        refunding.addProperty("identificationNumber", "91110000MA01");
        OrderGoodListActivity orders = ShopLogin.openOrders();

        // A paid order with a personal invoice is sent while its details are open: a new receiver
        // is refused, and the details come back as sent, with this order's own tracking.
        row(tab(orders, 0), 7).findViewById(R.id.rl_list_content).performClick();
        OrderDatailsActivity details = AppStart.follow(orders, OrderDatailsActivity.class);
        TextView state = details.findViewById(R.id.tv_state);
        AppStart.idleUntil(() -> "买家已付款".equals(state.getText().toString()));
        assertEquals("个人", ((TextView) details.findViewById(R.id.tv_Invoicetype)).getText().toString());
        // While the details are open, the server moves the order to state 2 and gives it a copy of
        // the other order's traces, so the two records don't share one array.
        paid.addProperty("orderState", 2);
        paid.add("traces", refunding.get("traces").deepCopy());
        // The address change is refused: the toast, the unchanged server address on screen and the
        // refreshed state 卖家已发货 are all checked.
        pickSecondAddress(details);
        AppStart.idleUntil(() -> "卖家已发货".equals(state.getText().toString()));
        assertEquals("修改地址失败", ShadowToast.getTextOfLatestToast());
        assertEquals(State.str(paid, "address"), ((TextView) details.findViewById(R.id.tv_orderdatailaddress)).getText().toString());
        TextView tracking = details.findViewById(R.id.tv_expressinfo);
        AppStart.idleUntil(() -> "【北京东城】已签收".equals(tracking.getText().toString()));
        assertEquals("【北京东城】已签收", tracking.getText().toString());
        details.findViewById(R.id.bt_Lookatlogistics).performClick();
        ListView traces = AppStart.follow(details, LogisticsActivity.class).findViewById(R.id.logistics_listview);
        AppStart.idleUntil(() -> traces.getCount() == 2);
        // The second trace row, built fresh with getView, shows the same latest text as the
        // details.
        assertEquals("【北京东城】已签收", ((TextView) traces.getAdapter().getView(1, null, traces).findViewById(R.id.tv_info)).getText().toString());

        // A refund in progress with a company invoice is marked refunded.
        row(tab(orders, 0), 4).findViewById(R.id.rl_list_content).performClick();
        OrderDatailsActivity refund = AppStart.follow(orders, OrderDatailsActivity.class);
        TextView refundState = refund.findViewById(R.id.tv_state);
        AppStart.idleUntil(() -> "退款处理中".equals(refundState.getText().toString()));
        assertEquals("企业", ((TextView) refund.findViewById(R.id.tv_Invoicetype)).getText().toString());
        assertEquals("91110000MA01", ((TextView) refund.findViewById(R.id.tv_Enterprisetaxnumber)).getText().toString());
        // Buyagain on the refunding order marks it refunded, state 6, and the label follows.
        refund.findViewById(R.id.Buyagain).performClick();
        AppStart.idleUntil(() -> "退款成功".equals(refundState.getText().toString()));
        assertEquals(6, State.num(refunding, "orderState"));
    }

    /** Changes the order's receiver to the second address in the picker that 修改地址 opens. */
    private static void pickSecondAddress(OrderDatailsActivity details) {
        // For an order that can still change its receiver, this button opens
        // ModifyAddressActivity.
        details.findViewById(R.id.bt_Lookatlogistics).performClick();
        ModifyAddressActivity picker = AppStart.follow(details, ModifyAddressActivity.class);
        ListView addresses = picker.findViewById(R.id.listview_modify_address);
        // Two stored addresses are expected; row 1, with id 1, is the one chosen.
        AppStart.idleUntil(() -> addresses.getChildCount() == 2);
        addresses.performItemClick(addresses.getChildAt(1), 1, 1);
        // The picker's recorded result code and data are passed back to the details by hand, so
        // the details screen handles the choice.
        shadowOf(details).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Puts 格林童话 into the cart from the book list, orders it, and leaves it unpaid. */
    private String placeUnpaidOrder(M0100Activity centre) {
        centre.clickBookList(null);
        BookListTwoActivity books = AppStart.follow(centre, BookListTwoActivity.class);
        // The book list view may not exist at first, so both its presence and a non-empty list are
        // awaited.
        AppStart.idleUntil(() -> books.findViewById(R.id.listview) != null
                && ((ListView) books.findViewById(R.id.listview)).getCount() > 0);
        ((ListView) books.findViewById(R.id.listview)).getChildAt(1).findViewWithTag("shoppcart").performClick();
        // Adding is confirmed by the server's carts list, which must hold exactly one entry.
        AppStart.idleUntil(() -> app.server.state.list("carts").size() == 1);
        books.findViewById(R.id.button_ordercar).performClick();
        OrderCarActivity cart = AppStart.follow(books, OrderCarActivity.class);
        ExpandableListView lines = cart.findViewById(R.id.main_expand);
        AppStart.idleUntil(() -> lines.getChildCount() == 2);
        // Checking the second laid-out line selects the book before main_numb opens the
        // confirmation.
        lines.getChildAt(1).findViewById(R.id.child_check).performClick();
        cart.findViewById(R.id.main_numb).performClick();
        ConfirmationOrderActvitity confirm = AppStart.follow(cart, ConfirmationOrderActvitity.class);
        confirm.findViewById(R.id.tv_submit_order).performClick();
        // Submitting ends with the 支付失败 toast, which leaves the order unpaid.
        AppStart.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The new order is found by its orderState "0" and its orderNo is returned.
        return State.str(app.server.state.find("orders", "orderState", "0"), "orderNo");
    }

    /** Pulls the all-orders tab down and lets the orders it asks for arrive. */
    private static void refresh(OrderGoodListActivity orders) {
        ((SmartRefreshLayout) orders.fragments.get(0).getView().findViewById(R.id.refreshLayout)).autoRefresh();
        // Waits until the shared OkHttp client has no running calls, then idles the main looper so
        // their callbacks run.
        AppStart.idleUntil(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView tab(OrderGoodListActivity orders, int index) {
        // Needs the tab fragment's view to exist; index 0 is the all-orders tab.
        return orders.fragments.get(index).getView().findViewById(R.id.id_listview_list);
    }

    /** The list's row at the position, scrolled into view. */
    private static View row(ListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // ListView children hold only the visible rows, so the child index is offset by the first
        // visible position. For example, position 5 with row 3 first visible is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private JsonObject order(String orderNo) {
        // Looks up an order in the server state by orderNo; a deleted order gives null.
        return app.server.state.find("orders", "orderNo", orderNo);
    }
}
