/*
 * Exercises the live-room screen against a chat room driven from the test. Each test logs in,
 * picks a room from the server's live list by consultant uid, opens NewLiveRoomActivity with it
 * and waits for the subject text and the view model's user, buy-time and gift data. otherSide
 * injects signals from the consultant or other viewers into the room's chat room, and lastSent
 * reads back what the activity sent; both depend on the EXTRA prefix on each TextMessage extra.
 * The player and pusher are read by reflection from the LivePlayerUtils singleton. For that
 * reason, freshRooms clears chat history and stops playback before each test, and leave tears the
 * activity down after it.
 */
package com.dormenex.userside.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.TestSupport;
import com.dormenex.userside.bean.LivesListBean;
import com.dormenex.userside.dialog.CloseLiveDialog;
import com.dormenex.userside.dialog.DialogBlackHint;
import com.dormenex.userside.dialog.ExecuteDialog;
import com.dormenex.userside.dialog.LiveBuyTimeDialog;
import com.dormenex.userside.dialog.GiftDialog;
import com.dormenex.userside.bean.RoomDataBean;
import com.dormenex.userside.ui.activity.MainActivity;
import com.dormenex.userside.ui.activity.MyWalletActivity;
import com.dormenex.userside.ui.floatwindow.FloatWindowService;
import com.dormenex.userside.ui.service.FloatingVideoService;
import com.dormenex.userside.utils.LivePlayerUtils;
import com.dormenex.userside.utils.ShareUtils;
import com.dormenex.userside.utils.ThreadPoolUtil;
import com.google.gson.Gson;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.live2.impl.V2TXLivePusherImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: the live room (room 101 of consultant 101 林静), its chat room played from the other side. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {
    /**
     * Prefix on every signal's extra. otherSide adds it and lastSent strips it, so assertions use
     * the bare signal names.
     */
    private static final String EXTRA = "com.xinlizixun.rongCloud.extra.";
    /**
     * Kept so leave can pause, stop and destroy the activity. It stays null when a test never
     * calls open.
     */
    private ActivityController<NewLiveRoomActivity> opened;
    /**
     * Set by open and used by otherSide and lastSent as the chat room id (its uid). Those helpers
     * therefore need open to have run first.
     */
    private RoomDataBean room;

    @Before
    public void freshRooms() {
        // a new broadcast: no signals of earlier tests in the rooms' history
        for (String id : new String[]{"101", "102"}) RongCoreClient.getInstance().cleanHistoryMessages(Conversation.ConversationType.CHATROOM, id, 0);
        LivePlayerUtils.getInstance().stopPlay(); // and a process with no player yet
    }

    @After
    public void leave() {
        // Undoes the TestScheduler handler that coHostCall installs, so computation work in later
        // tests runs on real time.
        RxJavaPlugins.reset();
        if (opened != null) opened.pause().stop().destroy();
    }

    /**
     * If several rooms share the uid, the last one wins. If none does, room keeps its previous
     * value, which is null in a fresh test instance.
     */
    private NewLiveRoomActivity open(String mobile, int uid) {
        TestSupport.loginAs(mobile);
        // The live list is fetched with no token, straight from the server, and parsed with the
        // same bean the app uses.
        LivesListBean list = new Gson().fromJson(TestSupport.post("api/home/liveslist", null), LivesListBean.class);
        for (RoomDataBean r : list.getData().getData()) if (r.getUid() == uid) room = r;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewLiveRoomActivity.class).putExtra("dataBean", room);
        opened = Robolectric.buildActivity(NewLiveRoomActivity.class, intent).setup();
        NewLiveRoomActivity a = opened.get();
        // Waits for the subject text and all three LiveData values. Tests then open dialogs that
        // read that data without waiting themselves.
        TestSupport.until(() -> text(a, R.id.doctor_scope).length() > 0 && a.newLiveMode.mutableUserjqBean.getValue() != null
                && a.newLiveMode.mutableBuyTimeBean.getValue() != null && a.newLiveMode.mutableGiftsBean.getValue() != null);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static LiveRoomBean lastRow(NewLiveRoomActivity a) {
        // roomBeans is private to the activity, so it is read by reflection. An empty list makes
        // get(-1) throw.
        List<LiveRoomBean> rows = ReflectionHelpers.getField(a, "roomBeans");
        return rows.get(rows.size() - 1);
    }

    /** The consultant's side (or another viewer) sends a signal into the room's chat room. */
    private void otherSide(String sender, String extra, String content) {
        TextMessage m = TextMessage.obtain(content);
        m.setExtra(EXTRA + extra);
        // The chat room id is the room's uid as a string, matching the id the activity joined.
        RongCoreClient.getInstance().deliverFromOtherSide(Conversation.ConversationType.CHATROOM, room.getUid() + "", sender, m);
        // Idling runs the activity's receive handler before the caller's next assertion.
        ShadowLooper.idleMainLooper();
    }

    /** The extra of the last message sent into the room's chat room. */
    private String lastSent() {
        // Takes the newest history message in the room. It assumes that message is a TextMessage
        // whose extra carries the EXTRA prefix.
        List<Message> all = RongCoreClient.getInstance().getHistoryMessages(Conversation.ConversationType.CHATROOM, room.getUid() + "");
        return ((TextMessage) all.get(all.size() - 1).getContent()).getExtra().replace(EXTRA, "");
    }

    private static V2TXLivePlayerImpl player() {
        // Null once playback has been stopped, which the leaving tests assert.
        return ReflectionHelpers.getField(LivePlayerUtils.getInstance(), "v2TXLivePlayer");
    }

    private static V2TXLivePusherImpl pusher() {
        return ReflectionHelpers.getField(LivePlayerUtils.getInstance(), "pusher");
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static Dialog waitDialog(Class<?> type) {
        // Waits for a dialog that is both of the given type and showing, since an older dialog can
        // still be the latest one.
        TestSupport.until(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void clickItem(Dialog d, int itemId) {
        RecyclerView list = d.findViewById(R.id.recycler);
        // An exact 1000x1000 measure and layout makes the list bind its first row before
        // getChildAt(0) is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).findViewById(itemId).performClick();
    }

    @Test
    public void watchOpensStreamNameFollowSubjectsAndWelcome() {
        NewLiveRoomActivity a = open("13900000005", 101);
        // isPlaying reports 1 while playing, and the played URL must be the room's pull address.
        assertTrue(player().isPlaying() == 1 && room.getPull().equals(player().getUrl()));
        assertEquals("林静咨询师", text(a, R.id.name));
        assertEquals("情感挽回、婚姻关系", text(a, R.id.doctor_scope));
        assertEquals("关注", text(a, R.id.guanzhu));
        assertTrue(a.dialogDoctorBean.getPath().endsWith("/img/c101.png"));
        // Opening the room must also join its chat room, whose id is the consultant uid.
        assertTrue(RongCoreClient.getInstance().isInChatRoom("101"));
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // The welcome line is the newest row of the chat list.
        TextView welcome = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.room_content);
        assertEquals("欢迎测试05进入直播间", welcome.getText().toString());
    }

    @Test
    public void chatSendsShowsAndShowsOtherViewers() {
        NewLiveRoomActivity a = open("13900000005", 101);
        TextView input = a.findViewById(R.id.text_chat);
        // Sending with an empty input only raises the prompt toast.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("想说点什么", ShadowToast.getTextOfLatestToast());
        input.setText("老师好");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Idling lets the send post its row to the list before the row is read.
        ShadowLooper.idleMainLooper();
        assertEquals("老师好", lastRow(a).getMessage());
        assertEquals("text", lastSent());
        // A successful send clears the input.
        assertEquals("", input.getText().toString());

        otherSide("206", "text", "大家好");
        // The sender's name and avatar come from a lookup, so the row is polled until it appears.
        TestSupport.until(() -> "大家好".equals(lastRow(a).getMessage()));
        assertEquals("测试06", lastRow(a).getName());
        assertTrue(lastRow(a).getHand().endsWith("/img/u206.png"));
    }

    @Test
    public void followChangesLabelAndServer() {
        // The token is kept for the server check below; open logs in again as the same account.
        String token = TestSupport.loginAs("13900000006");
        NewLiveRoomActivity a = open("13900000006", 101);
        String before = text(a, R.id.guanzhu);
        a.findViewById(R.id.guanzhu).performClick();
        TestSupport.until(() -> !before.equals(text(a, R.id.guanzhu)));
        // The server's is_guanzhu flag decides the expected label, so the test holds whichever way
        // the account started. The label must also differ from the one before the click.
        boolean following = TestSupport.post("api/home/getCounDetail", token, "counselor_id", "101").contains("\"is_guanzhu\":1");
        assertEquals(following ? "已关注" : "关注", text(a, R.id.guanzhu));
        assertNotEquals(before, text(a, R.id.guanzhu));
    }

    @Test
    public void giftSpendsCoinsShowsAndReachesChatRoom() {
        String token = TestSupport.loginAs("13900000006");
        NewLiveRoomActivity a = open("13900000006", 101);
        // The balance is read from the server before the dialog, since the dialog must show the
        // same number.
        long coins = score(token);
        a.findViewById(R.id.live_gift).performClick();
        Dialog d = waitDialog(GiftDialog.class);
        assertEquals(coins + "金币", ((TextView) d.findViewById(R.id.yve_num)).getText().toString());
        // Selects the first gift in the list; add then raises its count before presenting.
        clickItem(d, R.id.relative);
        d.findViewById(R.id.add).performClick();
        d.findViewById(R.id.presenter).performClick();
        // Type "2" marks a gift row in the chat list, and it appears only after the server accepts
        // the purchase.
        TestSupport.until(() -> "2".equals(lastRow(a).getType()));
        // The server balance must fall by exactly 20, and the cached Score preference must match
        // it.
        assertEquals(coins - 20, score(token));
        assertEquals((int) coins - 20, (int) ShareUtils.get(a, "Score", 0));
        assertEquals("gift", lastSent());
        assertTrue(lastRow(a).getMessage().contains("鲜花"));
    }

    private static long score(String token) {
        // Keeps only the digits after "score": in the reply. If the key is missing, the whole body
        // reaches parseLong and it throws.
        return Long.parseLong(TestSupport.post("api/home/mywallet", token).replaceAll(".*\"score\":(\\d+).*", "$1"));
    }

    @Test
    public void giftWithNoCoinsLeadsToWallet() {
        // A random suffix from 1000 to 9999 gives a new account on each run, so it starts with no
        // coins. For example, Math.random() = 0.5 gives 1000 + 4500 = 5500.
        String mobile = "1373000" + (1000 + (int) (Math.random() * 9000));
        TestSupport.post("api/sms/send", null, "mobile", mobile, "event", "register");
        TestSupport.post("api/user/register", null, "mobile", mobile, "password", "123456", "code", TestSupport.smsCode(mobile));
        NewLiveRoomActivity a = open(mobile, 101);
        a.findViewById(R.id.live_gift).performClick();
        ShadowLooper.idleMainLooper();
        // With no coins, the gift button starts the float service and then the wallet screen
        // instead of opening the gift dialog.
        assertEquals(FloatWindowService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
        assertEquals(MyWalletActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Asks for a co-host call: the consumption notice, then the eligibility check. */
    private void request(NewLiveRoomActivity a) {
        // Opens the consumption notice. The first confirm without the checkbox ticked must only
        // raise the reading toast.
        a.findViewById(R.id.room_live_status).performClick();
        Dialog notice = waitDialog(androidx.appcompat.app.AlertDialog.class);
        notice.findViewById(R.id.Goto).performClick();
        assertEquals("请阅读消费提示", ShadowToast.getTextOfLatestToast());
        ((CheckBox) notice.findViewById(R.id.checkbox)).setChecked(true);
        notice.findViewById(R.id.Goto).performClick();
    }

    private static void buyTenMinutes() {
        // Buys the first time option in the dialog and waits for the success toast.
        Dialog buy = waitDialog(LiveBuyTimeDialog.class);
        clickItem(buy, R.id.wallet_relative);
        buy.findViewById(R.id.sure).performClick();
        TestSupport.until(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        // The toast is reset so later polls cannot match this old success message.
        ShadowToast.reset();
    }

    /** Requests a call that the consultant then sees waiting. */
    private void call(NewLiveRoomActivity a, int choice) {
        request(a);
        // choice is the view id of the call type picked in the eligibility dialog.
        waitDialog(ExecuteDialog.class).findViewById(choice).performClick();
        // Until someone accepts, the activity shows the waiting panel, and it must already have
        // sent its call request to the chat room.
        assertTrue(shown(a, R.id.linear_chat_await));
        assertEquals("liveStartCall.user", lastSent());
    }

    private void tick(TestScheduler clock, long seconds) {
        // The scheduler only moves when told, so the countdown advances by exactly the given
        // seconds. Idling then runs the UI updates it posted.
        clock.advanceTimeBy(seconds, java.util.concurrent.TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void coHostCall() {
        TestScheduler clock = new TestScheduler();
        // Every computation-scheduler timer now runs on the test clock; leave resets this.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        String token = TestSupport.loginAs("13900000005");
        NewLiveRoomActivity a = open("13900000005", 101);
        // no call time yet: the check leads to buying time
        request(a);
        buyTenMinutes();
        call(a, R.id.type_1);
        otherSide("206", "liveAcceptCall", "205"); // only the consultant accepts
        // No pusher exists until the consultant's own acceptance.
        assertNull(pusher());
        otherSide("101", "liveAcceptCall", "205");
        assertTrue(shown(a, R.id.live_linear) && !shown(a, R.id.linear_chat_await));
        assertEquals(1, pusher().isPushing());
        assertTrue(pusher().getUrl().contains("push/" + room.getStream()) && player().getUrl().startsWith("trtc://"));
        tick(clock, 1);
        // Ten bought minutes are 600 s, so one tick leaves 599 s, shown as 9:59.
        assertEquals("9:59", text(a, R.id.call_status));
        // another viewer hanging up, or refused, leaves this call on
        otherSide("206", "liveEndCall", "101");
        otherSide("101", "liveRejectCall", "206");
        // The call is still on and still pushing.
        assertTrue(shown(a, R.id.live_linear) && pusher() != null);
        // time bought during the call lengthens it
        a.findViewById(R.id.live_buy_time).performClick();
        buyTenMinutes();
        tick(clock, 600);
        // Time runs 600 s, less 1 s, plus 600 s bought, less 600 s ticked, which leaves 599 s and
        // again 9:59.
        assertEquals("9:59", text(a, R.id.call_status));
        assertTrue(shown(a, R.id.live_linear));
        // the consultant ends it: back to watching
        otherSide("101", "liveEndCall", "101");
        // Ending the call hides the link, the waiting panel and the timer, drops the pusher and
        // goes back to the pull URL.
        assertFalse(shown(a, R.id.relative_2) || shown(a, R.id.live_linear) || shown(a, R.id.call_status));
        assertNull(pusher());
        assertEquals(room.getPull(), player().getUrl());

        call(a, R.id.type_1);
        // A refusal aimed at this viewer clears the waiting state.
        otherSide("101", "liveRejectCall", "205");
        assertFalse(shown(a, R.id.relative_2));
        call(a, R.id.type_1);
        // Hanging up while waiting clears it too and sends liveEndCall into the chat room.
        a.findViewById(R.id.live_chat_hang).performClick();
        assertFalse(shown(a, R.id.relative_2));
        assertEquals("liveEndCall", lastSent());

        // the newcomer's free call, until the time runs out
        call(a, R.id.type_2);
        otherSide("101", "liveAcceptCall", "205");
        // 1300 s outlasts the free call, so the timer ends it on its own and sends liveEndCall.
        tick(clock, 1300);
        assertFalse(shown(a, R.id.live_linear) || shown(a, R.id.call_status));
        assertEquals("liveEndCall", lastSent());
        // The server must record no remaining call time once the free call is over.
        TestSupport.until(() -> TestSupport.post("api/lives/residuetime", token, "cid", "101").contains("\"data\":0"));
        assertTrue(TestSupport.post("api/home/getuserinfos", token, "uid", "205").contains("\"is_newp\":2"));
    }

    @Test
    public void textOfAnUnknownSenderDoesNotCrash() throws Exception {
        open("13900000005", 101);
        Throwable[] crash = new Throwable[1];
        // Swaps in a recording handler so a crash on a pool thread becomes an assertion failure
        // instead of passing unseen; finally restores the old one.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPoolUtil.getInstance().getGlobalThreadPool();
            // Baseline for telling when the lookup task the signal starts has finished.
            long done = pool.getCompletedTaskCount();
            otherSide("999", "text", "有人吗"); // no such user: the name lookup fails
            // Waits until at least one more task has completed and none is running.
            TestSupport.until(() -> pool.getCompletedTaskCount() > done && pool.getActiveCount() == 0);
            // Gives a failure thrown from follow-up work time to reach the handler.
            Thread.sleep(300);
            assertNull(crash[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void busyConsultantRefusesCoHost() {
        // This room's consultant is already in a call, so the refusal comes straight from the
        // status check and no notice dialog is needed.
        NewLiveRoomActivity a = open("13900000005", 102);
        a.findViewById(R.id.room_live_status).performClick();
        TestSupport.until(() -> "咨询师正在连麦中请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void blacklistLeavesAndOthersStay() {
        NewLiveRoomActivity a = open("13900000005", 101);
        // The signal's content is the uid it targets. A ban on another viewer leaves this room
        // open.
        otherSide("101", "defriend", "206");
        assertFalse(a.isFinishing());
        // A ban on the logged-in user's own uid shows the toast, finishes the activity, stops the
        // player and leaves the chat room.
        otherSide("101", "defriend", "205");
        assertEquals("您已被咨询师拉黑，不能继续观看直播", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertNull(player());
        assertFalse(RongCoreClient.getInstance().isInChatRoom("101"));
    }

    @Test
    public void endOfBroadcastHintLeaves() {
        NewLiveRoomActivity a = open("13900000005", 101);
        otherSide("101", "closeLivePush", "101");
        // An end-of-broadcast signal raises the hint dialog, and its confirm closes the room.
        Dialog hint = waitDialog(DialogBlackHint.class);
        assertEquals("主播已下播，不能观看直播了！", ((TextView) hint.findViewById(R.id.title)).getText().toString());
        hint.findViewById(R.id.sure).performClick();
        assertTrue(a.isFinishing());
        assertFalse(RongCoreClient.getInstance().isInChatRoom("101"));
        assertNull(player());
    }

    @Test
    public void minimiseFloatsAndTapReturns() {
        NewLiveRoomActivity a = open("13900000005", 101);
        // Minimising returns to the main screen and starts the float service that shows the small
        // window.
        a.findViewById(R.id.live_window).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Intent start = shadowOf(a).getNextStartedService();
        // The service is built from the captured Intent and started with start id 1, which
        // attaches the floating view.
        FloatWindowService service = Robolectric.buildService(FloatWindowService.class, start).create().startCommand(0, 1).get();
        assertTrue(a.floatCallView.isAttachedToWindow());
        a.floatCallView.performClick();
        // Tapping the floating view reopens the same room with its RoomDataBean and stops the
        // float service.
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(NewLiveRoomActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(101, ((RoomDataBean) back.getSerializableExtra("dataBean")).getUid());
        assertEquals(FloatWindowService.class.getName(), shadowOf(a).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void floatingImageFollowsTheFingerAndLeavesWithItsService() {
        ServiceController<FloatingVideoService> service = Robolectric.buildService(FloatingVideoService.class).create().bind();
        // Both views are private to the service, so they are read by reflection; the container is
        // held in a static field.
        View image = ReflectionHelpers.getField(service.get(), "mView");
        View container = ReflectionHelpers.getStaticField(FloatingVideoService.class, "remoteVideoContainer");
        touch(image, MotionEvent.ACTION_DOWN, 40, 40);
        touch(image, MotionEvent.ACTION_MOVE, 40, 40); // pressed, not yet moved
        assertEquals(0, ((WindowManager.LayoutParams) image.getLayoutParams()).y);
        // Moves 30 px right and 30 px down from the press point.
        touch(image, MotionEvent.ACTION_MOVE, 70, 70);
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) image.getLayoutParams();
        assertTrue(at.x == -10 && at.y == 10); // a third of the way, x counted from the right edge
        assertTrue(container.isAttachedToWindow());
        // Unbinding and destroying the service must detach both views from the window.
        service.unbind().destroy();
        assertFalse(image.isAttachedToWindow() || container.isAttachedToWindow());
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time, event time and meta state are all 0. The idle runs anything the touch posted
        // before the next assertion.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void closeLeavesChatRoomAndStopsStream() {
        NewLiveRoomActivity a = open("13900000005", 101);
        a.findViewById(R.id.live_close).performClick();
        // Closing asks for confirmation; confirming leaves the chat room, stops the player and
        // returns to the main screen.
        waitDialog(CloseLiveDialog.class).findViewById(R.id.sure).performClick();
        assertTrue(a.isFinishing());
        assertFalse(RongCoreClient.getInstance().isInChatRoom("101"));
        assertNull(player());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void coHostNoticeIsCentred() {
        NewLiveRoomActivity a = open("13900000005", 101);
        a.findViewById(R.id.room_live_status).performClick();
        // Only the window's gravity is checked, on the same notice dialog that request() uses.
        assertEquals(android.view.Gravity.CENTER, waitDialog(androidx.appcompat.app.AlertDialog.class).getWindow().getAttributes().gravity);
    }
}
