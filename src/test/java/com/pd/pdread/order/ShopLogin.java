package com.pd.pdread.order;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.pd.pdread.AppStart;
import com.pd.pdread.L0302Activity;
import com.pd.pdread.L0303Activity;
import com.pd.pdread.M0100Activity;
import com.pd.pdread.R;

import app.util.AppUtils;

/** The shop's phone login, as a user not yet let in is sent to it: L0302, then L0303. */
class ShopLogin {

    static void logIn(Activity gate) {
        L0302Activity phone = AppStart.follow(gate, L0302Activity.class);
        assertNotNull("a user not let in is sent to the phone login", phone);
        ((EditText) phone.findViewById(R.id.phonenum)).setText("13800000001");
        phone.findViewById(R.id.textview_next).performClick();
        L0303Activity password = AppStart.follow(phone, L0303Activity.class);
        ((EditText) password.findViewById(R.id.password)).setText("123456");
        password.findViewById(R.id.textview_next).performClick();
        assertTrue(AppStart.idleUntil(() -> AppUtils.isTestMode()));
        Dialog info = ShadowDialog.getLatestDialog();
        info.findViewById(R.id.yes).performClick();
    }

    /** The personal centre's orders, through the phone login, and the second order's details. */
    static OrderDatailsActivity openSentOrder() {
        OrderGoodListActivity orders = openOrders();
        list(orders).getChildAt(1).findViewById(R.id.rl_list_content).performClick();
        return AppStart.follow(orders, OrderDatailsActivity.class);
    }

    /** The personal centre's orders, through the phone login, with the seed's three listed. */
    static OrderGoodListActivity openOrders() {
        M0100Activity centre = Robolectric.buildActivity(M0100Activity.class).setup().get();
        centre.clickMyOrder(null);
        logIn(centre);
        centre.clickMyOrder(null);
        OrderGoodListActivity orders = AppStart.follow(centre, OrderGoodListActivity.class);
        AppStart.idleUntil(() -> orders.fragments.get(0).getView() != null && list(orders).getCount() == 9);
        return orders;
    }

    private static ListView list(OrderGoodListActivity orders) {
        return orders.fragments.get(0).getView().findViewById(R.id.id_listview_list);
    }
}
