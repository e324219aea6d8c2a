/*
 * Robolectric tests for the messages tab of MainActivity, the system message list, the consultant
 * chat screen MsgDoctorActivity, gifts sent from its input bar and the assistant chat. Each test
 * logs in with loginAs, places incoming chat messages with RongCoreClient.deliverFromOtherSide,
 * builds activities, clicks their views and waits with until for asynchronous results. It then
 * checks both what the screen shows and what the server reports through post. The private helpers
 * at the end open the tab or a chat the way the app does, locate views by type with a depth-first
 * search, and lay out RecyclerViews so that view holders exist before rows are read.
 */
package com.dormenex.userside.messages;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.base.ModelImpl;
import com.dormenex.userside.eventBus.Gift;
import com.dormenex.userside.rong.MsgDoctorActivity;
import com.dormenex.userside.rong.MyGiftContent;
import com.dormenex.userside.ui.activity.AssistantActivity;
import com.dormenex.userside.ui.activity.MainActivity;
import com.dormenex.userside.ui.activity.MsgSystemActivity;
import com.dormenex.userside.ui.activity.MyWalletActivity;
import com.dormenex.userside.utils.TimeUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import io.rong.imkit.IMCenter;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static com.dormenex.userside.TestSupport.loginAs;
import static com.dormenex.userside.TestSupport.post;
import static com.dormenex.userside.TestSupport.smsCode;
import static com.dormenex.userside.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: the messages tab, system messages, the chat with a consultant and gifts in the chat. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {
    /**
     * Conversation type passed to every deliver, find, history and remove call in these tests.
     */
    private static final Conversation.ConversationType PRIVATE = Conversation.ConversationType.PRIVATE;

    @Test
    public void messagesTabShowsRowsAndDeletesAndOpensConversations() throws Exception {
        loginAs("13900000012");
        // Clears any earlier conversation with 227, so the unread count of 1 asserted below comes
        // only from the single delivery in this test.
        IMCenter.getInstance().removeConversation(PRIVATE, "227", null);
        RongCoreClient chat = RongCoreClient.getInstance();
        // Two ordinary consultant conversations that become rows in the tab's conversation list.
        chat.deliverFromOtherSide(PRIVATE, "102", "102", TextMessage.obtain("你好"));
        chat.deliverFromOtherSide(PRIVATE, "103", "103", TextMessage.obtain("在吗"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_msg).performClick();
        // arrives just before the tab resumes: a customer-service chat screen that another test left open reads it at once
        chat.deliverFromOtherSide(PRIVATE, "227", "227", TextMessage.obtain("客服在线"));
        // Runs the work already queued on the main looper, so the tab's refresh after the click
        // and the late delivery take effect before polling.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        until(() -> "2".equals(text(main, R.id.msg_system_num_1)));
        // The expected time text is computed with the app's own TimeUtils rather than written out,
        // so it stays in step with how the gap is formatted relative to the current clock.
        assertEquals(TimeUtils.getInstance().getTimeGap(1796860800L), text(main, R.id.msg_system_num));
        assertEquals("1", text(main, R.id.msg_status_num));
        assertEquals("客服在线", text(main, R.id.msg_status_text));

        ListView list = conversations(main);
        // The 227 conversation feeds the service row checked above and must not appear as a list
        // row.
        assertEquals(-1, row(list, "227"));
        int pos = row(list, "102");
        // The row view is built from the adapter and passed straight to the listener; the position
        // doubles as the item id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(pos, null, list), pos, pos);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("删除会话？", shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion runs asynchronously, so the test waits for the row to vanish before checking
        // that the client no longer holds the conversation.
        until(() -> row(list, "102") == -1);
        assertNull(chat.find(PRIVATE, "102"));

        pos = row(list, "103");
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        // nextStarted polls because the chat is started only after an asynchronous check; the
        // blacklist case in the next test takes the other branch of that check.
        Intent chatIntent = nextStarted(main);
        assertEquals(MsgDoctorActivity.class.getName(), chatIntent.getComponent().getClassName());
        assertEquals("103", chatIntent.getStringExtra("targetId"));
    }

    @Test
    public void blacklistedConsultantIsNotOpened() throws Exception {
        loginAs("13900000015");
        RongCoreClient.getInstance().deliverFromOtherSide(PRIVATE, "106", "106", TextMessage.obtain("你好"));
        MainActivity main = messagesTab();
        ListView list = conversations(main);
        int pos = row(list, "106");
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        // A blacklisted consultant produces only a toast, and no activity may have been started
        // afterwards.
        until(() -> "咨询师已经把你拉黑".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void systemMessageReadFollowsDotAndCount() throws Exception {
        String token = loginAs("13900000013");
        MainActivity main = messagesTab();
        // The system row opens MsgSystemActivity, which is built from the captured intent so it
        // gets the same extras.
        main.findViewById(R.id.msg_system).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        MsgSystemActivity screen = Robolectric.buildActivity(MsgSystemActivity.class, open).setup().get();
        RecyclerView recycler = screen.findViewById(R.id.recycler);
        // Waits for both the two items and a laid-out holder for row 0, because rowView returns
        // null until layout has created it.
        until(() -> recycler.getAdapter().getItemCount() == 2 && rowView(recycler, 0) != null);
        assertEquals("系统维护通知", ((TextView) rowView(recycler, 0).findViewById(R.id.system_type)).getText().toString());
        // The view with id view is the unread dot of a row.
        assertEquals(View.VISIBLE, rowView(recycler, 0).findViewById(R.id.view).getVisibility());
        rowView(recycler, 0).performClick();
        // Clicking a row marks it read, and the row is rebound, so the holder is fetched again on
        // every poll.
        until(() -> rowView(recycler, 0) != null && rowView(recycler, 0).findViewById(R.id.view).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, rowView(recycler, 1).findViewById(R.id.view).getVisibility());
        // The server's unread count drops from 2 to 1 after the first row is read, and a freshly
        // built tab then shows 1 in its badge.
        assertEquals(1, new JSONObject(post("api/home/xtnoreadnum", token)).getJSONObject("data").getInt("no_read_num"));
        MainActivity again = messagesTab();
        until(() -> "1".equals(text(again, R.id.msg_system_num_1)));

        rowView(recycler, 1).performClick();
        until(() -> rowView(recycler, 1) != null && rowView(recycler, 1).findViewById(R.id.view).getVisibility() == View.GONE);
        MainActivity allRead = messagesTab();
        // A non-empty time text shows that the refreshed tab has loaded, so the badge being GONE
        // means no unread messages remain rather than a tab still loading.
        until(() -> !text(allRead, R.id.msg_system_num).isEmpty());
        assertEquals(View.GONE, allRead.findViewById(R.id.msg_system_num_1).getVisibility());
    }

    @Test
    public void chatShowsConsultantCountsMessagesAndHidesBarWhenQuotaRunsOut() throws Exception {
        String token = loginAs("13900000013");
        MsgDoctorActivity screen = openChat(101, "林静");
        until(() -> "林静心理咨询".equals(text(screen, R.id.title)));
        assertEquals("国家二级心理咨询师，擅长情感与婚姻问题", text(screen, R.id.introductory));
        // An account that does not follow the consultant is allowed 5 messages.
        assertEquals("您未关注该咨询师，可以发5条咨询", text(screen, R.id.guanzhu));
        RecyclerView subjects = screen.findViewById(R.id.recycler);
        assertEquals(2, subjects.getAdapter().getItemCount());

        // Child 0 of the input bar is the text field and child 1 the send button.
        ViewGroup bar = bar(screen);
        for (int i = 1; i <= 5; i++) {
            ((EditText) bar.getChildAt(0)).setText("问题" + i);
            bar.getChildAt(1).performClick();
            // left is a fresh local per round so the lambda can capture it; for example, after the
            // second send i is 2 and the test waits for the server to answer "data":3.
            int left = 5 - i;
            until(() -> sendQuery(token, 101).contains("\"data\":" + left));
        }
        // After the fifth send the quota is 0 and the screen hides its input bar.
        until(() -> bar.getVisibility() == View.GONE);
        assertEquals(5, RongCoreClient.getInstance().getHistoryMessages(PRIVATE, "101").size());
        // The chat's message list is the first ListView found under the container; it shows the 5
        // sent messages.
        ListView messages = find(screen.findViewById(R.id.container), ListView.class);
        assertEquals(5, messages.getAdapter().getCount());

        // A message from the consultant still arrives when the quota is used up, making 6 rows,
        // and the conversation shows up in the client's list.
        RongCoreClient.getInstance().deliverFromOtherSide(PRIVATE, "101", "101", TextMessage.obtain("收到，请讲"));
        until(() -> messages.getAdapter().getCount() == 6);
        assertTrue(RongCoreClient.getInstance().getConversationList().stream().anyMatch(c -> c.getTargetId().equals("101")));

        // quota gone: a chat opened again hides its input bar at once ("不可以发送")
        MsgDoctorActivity again = openChat(101, "林静");
        until(() -> bar(again).getVisibility() == View.GONE);

        // Following the consultant raises the limit to 10, so the server reports 10 - 5 = 5 left
        // and the original screen shows its bar again.
        screen.findViewById(R.id.guanzhu_status).performClick();
        until(() -> "您关注该咨询师，可以发10条咨询".equals(text(screen, R.id.guanzhu)));
        assertTrue(sendQuery(token, 101).contains("\"data\":5"));
        assertEquals(View.VISIBLE, bar.getVisibility());

        // Back starts MainActivity and finishes the chat screen.
        screen.findViewById(R.id.back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void giftFromInputBarSpendsCoinsAndPutsGiftMessage() throws Exception {
        String token = loginAs("13900000014");
        // Balance before the gift, compared with the balance after it to find the cost of 10
        // coins.
        int coins = coins(token);
        Gift.getInstance().deleteObservers(); // chat screens of earlier tests in this JVM are never destroyed
        MsgDoctorActivity screen = openChat(102, "周明");
        // Waits for the chat screen's startup requests to be answered before the gift entry is
        // looked up.
        replies();
        giftEntry(screen).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView gifts = dialog.findViewById(R.id.recycler);
        // The dialog's list is laid out by hand so that a holder exists for position 0 before its
        // item is clicked.
        layout(gifts);
        gifts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.relative).performClick();
        dialog.findViewById(R.id.presenter).performClick();
        // The gift is complete once a MyGiftContent message is in the history; the last history
        // message must be that gift.
        until(() -> RongCoreClient.getInstance().getHistoryMessages(PRIVATE, "102").stream().anyMatch(m -> m.getContent() instanceof MyGiftContent));
        assertEquals(coins - 10, coins(token));
        List<Message> sent = RongCoreClient.getInstance().getHistoryMessages(PRIVATE, "102");
        assertEquals("鲜花", ((MyGiftContent) sent.get(sent.size() - 1).getContent()).getGoodsName());
    }

    @Test
    public void giftWithZeroCoinsLeadsToWallet() throws Exception {
        // Registers a new account through the SMS code flow, so it starts with no coins.
        post("api/sms/send", null, "mobile", "13760000001", "event", "register");
        post("api/user/register", null, "mobile", "13760000001", "password", "123456", "code", smsCode("13760000001"));
        loginAs("13760000001");
        Gift.getInstance().deleteObservers();
        MsgDoctorActivity screen = openChat(103, "陈晓雨");
        replies();
        // With no coins the gift entry opens MyWalletActivity instead of the gift dialog.
        giftEntry(screen).performClick();
        assertEquals(MyWalletActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closedChatNoLongerCountsMessagesSentInTheServiceChat() throws Exception {
        String token = loginAs("13900000014");
        // A chat with 104 is opened and driven through pause, stop and destroy, so that it is
        // closed before the service chat is used.
        Robolectric.buildActivity(MsgDoctorActivity.class, chatIntent(104, "王浩")).setup().pause().stop().destroy();
        // Remaining quota for 104 before the message in the service chat.
        int before = new JSONObject(sendQuery(token, 104)).getInt("data");
        MainActivity main = messagesTab();
        main.findViewById(R.id.msg_service).performClick();
        Activity service = Robolectric.buildActivity(AssistantActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The assistant screen's input bar is located the same way as in the consultant chat:
        // field at child 0, send at child 1.
        ViewGroup bar = find(service.findViewById(R.id.container), io.rong.imkit.conversation.extension.RongExtension.class);
        ((EditText) bar.getChildAt(0)).setText("你好");
        bar.getChildAt(1).performClick();
        // The service chat sends through OkHttpUtils' own client, so that client's dispatcher, not
        // ModelImpl.CLIENT, is drained before the quota is read again.
        until(() -> OkHttpUtils.getClient().dispatcher().runningCallsCount() == 0 && OkHttpUtils.getClient().dispatcher().queuedCallsCount() == 0);
        // An unchanged quota shows that the destroyed chat did not count the message sent in the
        // service chat.
        assertEquals(before, new JSONObject(sendQuery(token, 104)).getInt("data"));
    }

    /**
     * Builds a fresh MainActivity, switches to the messages tab and idles the main looper, so each
     * call reads the server state as it is now.
     */
    private static MainActivity messagesTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_msg).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    /** Opens the chat as the consultant details screen does, through the router. */
    private static MsgDoctorActivity openChat(int id, String name) {
        // Launches the activity from the intent the router produced, so it receives the router's
        // extras.
        return Robolectric.buildActivity(MsgDoctorActivity.class, chatIntent(id, name)).setup().get();
    }

    /**
     * A throwaway activity serves as the router's origin; the intent it starts carries the name
     * and doctorid extras, and the assertion fails if the router resolves to any class other than
     * MsgDoctorActivity.
     */
    private static Intent chatIntent(int id, String name) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putInt("doctorid", id);
        RouteUtils.routeToConversationActivity(from, PRIVATE, id + "", bundle);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MsgDoctorActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits until the screen's requests through the app's client have all been answered. */
    private static void replies() {
        until(() -> ModelImpl.CLIENT.dispatcher().runningCallsCount() == 0 && ModelImpl.CLIENT.dispatcher().queuedCallsCount() == 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static int coins(String token) throws Exception {
        // Coin balance is the score field under data in the wallet response.
        return new JSONObject(post("api/home/mywallet", token)).getJSONObject("data").getInt("score");
    }

    private static String sendQuery(String token, int cid) {
        // Returns the raw response body; callers match text such as "data":4 in it.
        return post("api/home/sendmsgquery", token, "cid", cid + "");
    }

    private static ViewGroup bar(MsgDoctorActivity screen) {
        // The input bar is the first RongExtension in a depth-first search of the container.
        return find(screen.findViewById(R.id.container), io.rong.imkit.conversation.extension.RongExtension.class);
    }

    /**
     * Scans only the direct children of the bar for a Button whose text matches, and fails the
     * test with an AssertionError when none is found.
     */
    private static Button giftEntry(MsgDoctorActivity screen) {
        ViewGroup bar = bar(screen);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View v = bar.getChildAt(i);
            if (v instanceof Button && "礼物".contentEquals(((Button) v).getText())) return (Button) v;
        }
        throw new AssertionError("no gift entry in the input bar");
    }

    private static Intent nextStarted(Activity activity) {
        // A one-element array carries the intent out of the lambda; each poll consumes one started
        // intent, and the first non-null one is returned.
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static ListView conversations(MainActivity main) {
        return find(main.findViewById(R.id.container), ListView.class);
    }

    /**
     * Linear search by target id over the adapter's Conversation items; returns -1 when no row
     * matches.
     */
    private static int row(ListView list, String targetId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Conversation) list.getAdapter().getItem(i)).getTargetId().equals(targetId)) return i;
        }
        return -1;
    }

    /**
     * Lays the list out first so holders exist, and returns null when the position still has no
     * holder.
     */
    private static View rowView(RecyclerView recycler, int position) {
        layout(recycler);
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static void layout(View view) {
        // Measures and lays out the view at an exact 1080 by 1920 size, since views under
        // Robolectric are not laid out on their own here.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first, pre-order search that checks the root itself first and returns the first view
     * of the given type, or null when none exists.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
