/*
 * Drives the address screens from the personal centre against the test server started by AppStart,
 * reading its records through app.server.state to check what the app saved. The one test logs in
 * through ShopLogin and makes the second stored address the default. It then adds an address
 * through EidtAddressActivity, with its checks and the region picker, and edits that address twice
 * from a paid order's receiver picker. pick works on the popup the picker opened last, so each
 * call must follow the tap that opens it or the previous pick. Each test gets its own AppStart,
 * whose server tearDown stops.
 */
package com.pd.pdread.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.pd.pdread.AppStart;
import com.pd.pdread.M0100Activity;
import com.pd.pdread.R;

import server.State;

/** J19f: the address list, its default, and addresses added and edited with the region picker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddressesTest {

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
    public void addressesAreAddedEditedAndMadeDefault() throws Exception {
        M0100Activity centre = Robolectric.buildActivity(M0100Activity.class).setup().get();
        // This first tap, made before logging in, sends the user to the phone login that
        // ShopLogin.logIn follows; the second tap, once logged in, opens the address list.
        centre.clickEditAddress(null);
        ShopLogin.logIn(centre);
        centre.clickEditAddress(null);
        AddressActivity list = AppStart.follow(centre, AddressActivity.class);
        ListView rows = list.findViewById(R.id.listview_modify_address);
        AppStart.idleUntil(() -> rows.getChildCount() == 2);
        // Tapping a row makes its address the default; the check on address "1" shows that the
        // earlier default is cleared, leaving one default.
        rows.getChildAt(1).performClick();
        AppStart.idleUntil(() -> State.num(address("2"), "isDefault") == 1);
        assertEquals(0, State.num(address("1"), "isDefault"));

        list.findViewById(R.id.text_add_address).performClick();
        EidtAddressActivity add = AppStart.follow(list, EidtAddressActivity.class);
        // Saving with every field empty is refused with a toast about the receiver's name, before
        // any other check.
        add.findViewById(R.id.text_right).performClick();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.name)).setText("李老师");
        ((EditText) add.findViewById(R.id.phonenum)).setText("1390000");
        // The seven-digit phone number typed above stays until the save below, where it is turned
        // down with an alert dialog rather than a toast.
        add.findViewById(R.id.address).performClick();
        // One pick per level of the picker, province, city and then county, which together fill in
        // 浙江省杭州市西湖区.
        pick(1);
        pick(0);
        pick(1);
        assertEquals("浙江省杭州市西湖区", ((EditText) add.findViewById(R.id.address_edittext)).getText().toString());
        ((EditText) add.findViewById(R.id.datilsaddress)).setText("文三路3号");
        AppStart.screenshot(add, "address-1-add");
        add.findViewById(R.id.text_right).performClick();
        // The phone check answers through an AlertDialog, so the test waits for one to exist
        // before reading its message.
        AppStart.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("请输入正确的手机号码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) add.findViewById(R.id.phonenum)).setText("13900000003");
        add.findViewById(R.id.text_right).performClick();
        AppStart.idleUntil(() -> add.isFinishing());
        JsonObject added = app.server.state.find("addresses", "userName", "李老师");
        // The county id chosen in the picker is what the server stores for the new address.
        assertEquals("330106", State.str(added, "countyId"));
        // The result is handed back by hand with RESULT_CANCELED and no data; the list is still
        // expected to reload to three rows.
        shadowOf(list).receiveResult(add.getIntent(), Activity.RESULT_CANCELED, null);
        AppStart.idleUntil(() -> rows.getCount() == 3);


        // Editing is offered where a paid order's receiver is changed.
        centre.clickMyOrder(null);
        OrderGoodListActivity orders = AppStart.follow(centre, OrderGoodListActivity.class);
        AppStart.idleUntil(() -> orders.fragments.get(0).getView() != null
                && ((ListView) orders.fragments.get(0).getView().findViewById(R.id.id_listview_list)).getCount() == 9);
        ListView orderRows = orders.fragments.get(0).getView().findViewById(R.id.id_listview_list);
        // getView(8, ...) builds a fresh row for the ninth order, so its button can be tapped
        // without scrolling the list.
        orderRows.getAdapter().getView(8, null, orderRows).findViewById(R.id.bt_logistics_info).performClick();
        ModifyAddressActivity receivers = AppStart.follow(orders, ModifyAddressActivity.class);
        ListView receiverRows = receivers.findViewById(R.id.listview_modify_address);
        AppStart.idleUntil(() -> receiverRows.getChildCount() == 3);
        // An edit that leaves the region alone keeps it.
        JsonObject region = added.deepCopy();
        // Row 2 is the address added above.
        receiverRows.getChildAt(2).findViewById(R.id.address_change_image).performClick();
        EidtAddressActivity moved = AppStart.follow(receivers, EidtAddressActivity.class);
        ((EditText) moved.findViewById(R.id.datilsaddress)).setText("文三路5号");
        moved.findViewById(R.id.text_right).performClick();
        AppStart.idleUntil(() -> moved.isFinishing());
        assertEquals("文三路5号", State.str(added, "detailInfo"));
        // Each region field is compared against the snapshot, with the field name as the failure
        // message.
        for (String field : new String[]{"provinceName", "provinceId", "cityName", "cityId", "countyName", "countyId"}) {
            assertEquals(field, State.str(region, field), State.str(added, field));
        }
        receiverRows.getChildAt(2).findViewById(R.id.address_change_image).performClick();
        EidtAddressActivity edit = AppStart.follow(receivers, EidtAddressActivity.class);
        // The edit screen opens filled with the saved receiver name.
        assertEquals("李老师", ((EditText) edit.findViewById(R.id.name)).getText().toString());
        edit.findViewById(R.id.address).performClick();
        // Picks 0, 0 and 2 move the region to one whose county is 朝阳区.
        pick(0);
        pick(0);
        pick(2);
        ((EditText) edit.findViewById(R.id.datilsaddress)).setText("望京街4号");
        edit.findViewById(R.id.text_right).performClick();
        AppStart.idleUntil(() -> edit.isFinishing());
        assertEquals("朝阳区", State.str(added, "countyName"));
        assertEquals("望京街4号", State.str(added, "detailInfo"));
        // Both edits updated the added record in place, so user "1" still has three addresses.
        assertEquals(3, app.server.state.filter("addresses", "userId", "1").size());
    }

    /** Chooses the row at the position in the region picker's current level. */
    private static void pick(int position) {
        // The picker is the application's latest PopupWindow; its list is R.id.listview in the
        // content view.
        ListView areas = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listview);
        // The clicked view is built fresh by the adapter, and the position doubles as the item id.
        areas.performItemClick(areas.getAdapter().getView(position, null, areas), position, position);
    }

    /**
     * Looks up a stored address by its "id" field in the server state.
     */
    private JsonObject address(String id) {
        return app.server.state.find("addresses", "id", id);
    }
}
