/*
 * Drives the shop cart from end to end under Robolectric, against the local server that AppStart
 * runs. Two books go into the cart from the book list, one line is deleted and another's quantity
 * raised. The order is then confirmed with the default address and a company invoice, and
 * submitted without payment. Each screen is reached by following the activity the previous one
 * started, and child screens' results are handed back by hand with receiveResult. Cart and order
 * rows are checked directly in the server's state.
 */
package com.pd.pdread.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ExpandableListView;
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
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.pd.pdread.AppStart;
import com.pd.pdread.R;
import com.pd.pdread.push.H010NewActivity;

import server.State;

/** J19b: the cart, its quantities and deletions, the confirmation with address and invoice, pay. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CartTest {

    /**
     * A fresh AppStart per test; its server holds the cart and order rows the assertions read.
     */
    private AppStart app;

    @Before
    public void setUp() throws Exception {
        app = new AppStart();
    }

    @After
    public void tearDown() {
        // Stops this test's server so the next test's AppStart begins with its own.
        app.server.stop();
    }

    @Test
    public void cartIsOrderedAndStaysUnpaidWhenThePaymentIsNotMade() throws Exception {
        H010NewActivity home = Robolectric.buildActivity(H010NewActivity.class).setup().get();
        home.clickBookList(null);
        BookListTwoActivity books = AppStart.follow(home, BookListTwoActivity.class);
        AppStart.idleUntil(() -> books.findViewById(R.id.listview) != null
                && ((ListView) books.findViewById(R.id.listview)).getCount() > 0);
        ListView list = books.findViewById(R.id.listview);
        // While the user is not yet logged in, the cart button leads to the phone login that
        // ShopLogin walks through.
        books.findViewById(R.id.button_ordercar).performClick();
        ShopLogin.logIn(books);
        // Row 1 adds its book straight away; the wait checks that the server holds one cart row.
        list.getChildAt(1).findViewWithTag("shoppcart").performClick();
        AppStart.idleUntil(() -> app.server.state.list("carts").size() == 1);
        // Row 0 shows a popup first, and its confirm button adds the second cart row.
        list.getChildAt(0).findViewWithTag("shoppcart").performClick();
        AppStart.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_makesure).performClick();
        AppStart.idleUntil(() -> app.server.state.list("carts").size() == 2);

        books.findViewById(R.id.button_ordercar).performClick();
        OrderCarActivity cart = AppStart.follow(books, OrderCarActivity.class);
        ExpandableListView lines = cart.findViewById(R.id.main_expand);
        // The two cart rows show as three list children; after the deletion below there are two.
        AppStart.idleUntil(() -> lines.getChildCount() == 3);
        AppStart.screenshot(cart, "cart-1");

        cart.findViewById(R.id.text_right).performClick();
        OrderCarDeletActivity delete = AppStart.follow(cart, OrderCarDeletActivity.class);
        ((ExpandableListView) delete.findViewById(R.id.main_expand)).getChildAt(2).findViewById(R.id.child_check).performClick();
        delete.findViewById(R.id.main_numb).performClick();
        AppStart.idleUntil(() -> app.server.state.list("carts").size() == 1);
        // Robolectric does not pass results between activities, so the cart is given the delete
        // screen's cancel by hand and reloads to two children.
        shadowOf(cart).receiveResult(delete.getIntent(), Activity.RESULT_CANCELED, null);
        AppStart.idleUntil(() -> lines.getChildCount() == 2);

        lines.getChildAt(1).findViewById(R.id.add).performClick();
        // Raising the remaining line to 2 is checked on the server's cart row for goods 302.
        AppStart.idleUntil(() -> State.num(app.server.state.find("carts", "goodsId", "302"), "numInCart") == 2);
        lines.getChildAt(1).findViewById(R.id.child_check).performClick();
        // The price shows the selected total only once the line is ticked.
        assertEquals("￥:51.0", ((TextView) cart.findViewById(R.id.main_price)).getText().toString());
        cart.findViewById(R.id.main_numb).performClick();
        ConfirmationOrderActvitity confirm = AppStart.follow(cart, ConfirmationOrderActvitity.class);
        AppStart.idleUntil(() -> "王老师".equals(((TextView) confirm.findViewById(R.id.tv_address_name)).getText().toString()));
        // The confirmation's total is 56.0, 5.0 more than the cart's 51.0.
        assertEquals("56.0", ((TextView) confirm.findViewById(R.id.tv_totle)).getText().toString());
        confirm.findViewById(R.id.iv_right_arrow_for_address).performClick();
        AddressActivity addresses = AppStart.follow(confirm, AddressActivity.class);
        AppStart.idleUntil(() -> ((ListView) addresses.findViewById(R.id.listview_modify_address)).getCount() == 2);
        // Cancelling the address list keeps the address already shown.
        shadowOf(confirm).receiveResult(addresses.getIntent(), Activity.RESULT_CANCELED, null);

        confirm.findViewById(R.id.main_check).performClick();
        confirm.findViewById(R.id.iv_invoice_right_arrow).performClick();
        InvoiceActivity invoice = AppStart.follow(confirm, InvoiceActivity.class);
        invoice.findViewById(R.id.invoice_company).performClick();
        ((EditText) invoice.findViewById(R.id.invoice_title)).setText("北京市第一小学");
        ((EditText) invoice.findViewById(R.id.invoice_num)).setText("91110000000000000X");
        invoice.findViewById(R.id.invoice_confirm).performClick();
        // The invoice screen's result intent carries the company choice back, and it is shown as
        // the invoice title below.
        shadowOf(confirm).receiveResult(invoice.getIntent(), Activity.RESULT_OK, shadowOf(invoice).getResultIntent());
        assertEquals("企业", ((TextView) confirm.findViewById(R.id.tv_invoice_title)).getText().toString());
        AppStart.screenshot(confirm, "cart-2-confirm");

        confirm.findViewById(R.id.tv_submit_order).performClick();
        // Submitting goes on to payment, which is not made, so the test waits for the failure
        // toast.
        AppStart.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The order is kept with orderState "0". Its fields hold the invoice number, the address's
        // province and the quantity 2 set above, and ordering leaves the cart empty.
        JsonObject order = app.server.state.find("orders", "orderState", "0");
        assertEquals("91110000000000000X", State.str(order, "identificationNumber"));
        assertEquals("110000", State.str(order, "provinceId"));
        assertEquals("2", State.str(order.getAsJsonArray("orderGoodsVOList").get(0).getAsJsonObject(), "quantity"));
        assertEquals(0, app.server.state.list("carts").size());
    }
}
