/*
 * Checks the order chat end to end. ShopLogin.openSentOrder logs in and opens the second order's
 * details, and the test waits for its unread count and sent state. It then opens
 * ContactMsgInterfaceActivity from the message button and sends a buyer message. The server's
 * stored messages and the chat list are compared with what was typed.
 */
package com.pd.pdread.order;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.google.gson.JsonObject;
import com.pd.pdread.AppStart;
import com.pd.pdread.M0100Activity;
import com.pd.pdread.R;

import server.State;

/** J19d: the chat with customer service about an order. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderChatTest {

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
    public void chatShowsTheServicesAnswerAndSendsTheBuyersMessage() throws Exception {
        OrderDatailsActivity details = ShopLogin.openSentOrder();
        TextView unread = details.findViewById(R.id.tv_message);
        TextView state = details.findViewById(R.id.tv_state);
        // Both the unread count and the state arrive from the server, so the test waits for them
        // together.
        AppStart.idleUntil(() -> "1".equals(unread.getText().toString()) && "卖家已发货".equals(state.getText().toString()));

        details.findViewById(R.id.message).performClick();
        ContactMsgInterfaceActivity chat = AppStart.follow(details, ContactMsgInterfaceActivity.class);
        ListView messages = chat.findViewById(R.id.msg_list_view);
        // The chat starts with the one message already held by the server.
        AppStart.idleUntil(() -> messages.getCount() == 1);
        ((EditText) chat.findViewById(R.id.input_text)).setText("请问什么时候送到？");
        chat.findViewById(R.id.send).performClick();
        // The send is checked once the server holds two messages; the new one is the second.
        AppStart.idleUntil(() -> app.server.state.list("messages").size() == 2);
        AppStart.screenshot(chat, "chat");
        JsonObject sent = app.server.state.list("messages").get(1).getAsJsonObject();
        assertEquals("请问什么时候送到？", State.str(sent, "message"));
        // whoSend 1 is how the server records this message as the buyer's.
        assertEquals(1, State.num(sent, "whoSend"));
        // Row 1 of the list shows the sent text under the earlier message.
        assertEquals("请问什么时候送到？", ((TextView) messages.getChildAt(1).findViewById(R.id.tvname)).getText().toString());
    }

}
