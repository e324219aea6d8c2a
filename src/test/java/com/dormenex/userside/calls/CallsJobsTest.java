/*
 * Robolectric tests drive the paid consultant call flow end to end against the backend that the
 * TestSupport helpers post to. Each test logs in and opens a screen, then taps through the
 * consumption notice into either the time-buying dialog or the call-mode dialog. It then lets the
 * call screen run for simulated seconds and rates the call. consume joins showConsume and agree.
 * call catches the intent started for a result, runs the call activity, backs out and hands the
 * result back to the caller, and rate expects that result to surface as the rating dialog. Dialog
 * order is followed through ShadowDialog.getLatestDialog, so each helper compares against the
 * dialog seen before its tap.
 */
package com.dormenex.userside.calls;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.dialog.BuyTimeDialog;
import com.dormenex.userside.dialog.EvaluateDialog;
import com.dormenex.userside.dialog.ExecuteDialog;
import com.dormenex.userside.rong.MsgDoctorActivity;
import com.dormenex.userside.ui.activity.DoctorDetailsActivity;
import com.dormenex.userside.ui.activity.MyWalletActivity;
import com.dormenex.userside.ui.activity.OtherProblemAnswerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import io.rong.callkit.SingleCallActivity;

import static com.dormenex.userside.TestSupport.loginAs;
import static com.dormenex.userside.TestSupport.post;
import static com.dormenex.userside.TestSupport.smsCode;
import static com.dormenex.userside.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: paid voice calls with a consultant (details, chat, answer) and rating a call. */
@RunWith(RobolectricTestRunner.class)
public class CallsJobsTest {

    @Test
    public void callWithBoughtTimeIsRecordedAndRated() throws Exception {
        String token = loginAs("13900000009");
        // Buying a time package through the API first makes the price button lead to the call-mode
        // dialog instead of the buying dialog.
        post("api/home/buylmtime", token, "ouid", "101", "sid", "1");
        DoctorDetailsActivity details = details(101, "林静");
        Dialog execute = consume(details, R.id.doctor_price);
        assertTrue(execute instanceof ExecuteDialog);
        // The bought package shows as 10 minutes left, which is the 600 seconds the final
        // assertion subtracts from.
        assertEquals("付费时长剩余：10分钟", text(execute, R.id.bug_time));
        assertEquals("直接连麦", text(execute, R.id.type_1));
        assertEquals("免费体验", text(execute, R.id.type_2));
        execute.findViewById(R.id.type_1).performClick();
        // The call runs for 65 simulated seconds, and the lid it returns is what rate checks and
        // rates by.
        rate(details, call(details, "101", 65), "林静");
        // the call's 65 seconds came off the 600 bought
        assertEquals(535, new JSONObject(post("api/lives/lmfind", token, "cid", "101")).getJSONObject("data").getInt("time"));
    }

    @Test
    public void withoutTimeBuyingSpendsCoinsThenOffersTheCall() throws Exception {
        String token = loginAs("13900000009");
        // The balance is read before buying so the drop can be measured after the purchase.
        int coins = coins(token);
        DoctorDetailsActivity details = details(103, "陈晓雨");
        Dialog buy = consume(details, R.id.doctor_price);
        assertTrue(buy instanceof BuyTimeDialog);
        pickFirstPackage(buy);
        until(() -> ShadowDialog.getLatestDialog() instanceof ExecuteDialog);
        // Picking the first package costs 60 coins, so the balance must be exactly 60 lower once
        // the call-mode dialog appears.
        assertEquals(coins - 60, coins(token));

        // A random four-digit suffix from 1000 to 9999 gives a freshly registered account, which
        // starts with no coins for the failing purchase below.
        String mobile = "1375000" + (1000 + (int) (Math.random() * 9000));
        post("api/sms/send", null, "mobile", mobile, "event", "register");
        post("api/user/register", null, "mobile", mobile, "password", "123456", "code", smsCode(mobile));
        loginAs(mobile);
        details = details(103, "陈晓雨");
        pickFirstPackage(consume(details, R.id.doctor_price));
        until(() -> "余额不足请充值".equals(ShadowToast.getTextOfLatestToast()));
        // With too few coins the purchase shows the low-balance toast and routes to the wallet
        // screen instead of offering the call.
        assertEquals(MyWalletActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newcomerFreeMinutesStartTheCallOnce() throws Exception {
        String token = loginAs("13900000010");
        // The free-trial path is exercised with audio recording already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        DoctorDetailsActivity details = details(104, "王浩");
        Dialog buy = consume(details, R.id.doctor_price);
        assertTrue(buy instanceof BuyTimeDialog);
        assertEquals(View.VISIBLE, buy.findViewById(R.id.free).getVisibility());
        buy.findViewById(R.id.free).performClick();
        call(details, "104", 30);
        // The free trial gives 5 minutes, so after 30 seconds talked the server reports 300 - 30 =
        // 270 seconds left.
        assertEquals(5 * 60 - 30, new JSONObject(post("api/lives/lmfind", token, "cid", "104")).getJSONObject("data").getInt("time"));
        // Closes the rating dialog left by the call before the price button is tapped again.
        ShadowDialog.getLatestDialog().dismiss();
        Dialog execute = consume(details, R.id.doctor_price);
        assertTrue(execute instanceof ExecuteDialog);
        // Once the newcomer minutes are used, the free-experience option is hidden in the
        // call-mode dialog.
        assertEquals(View.GONE, execute.findViewById(R.id.type_2).getVisibility());
    }

    @Test
    public void busyConsultantIsNotCalledFromTheChat() {
        loginAs("13900000011");
        // The consultant with id 102 is expected to be busy on the server, so the chat's call
        // button must stop at a toast.
        chat(102, "周明").findViewById(R.id.msg_call).performClick();
        until(() -> "咨询师正在连麦中请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // Passes when no dialog exists at all or when the latest one is not showing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void chatCallsItsConsultant() {
        String token = loginAs("13900000011");
        // Bought time lets the chat's call button reach the call-mode dialog directly.
        post("api/home/buylmtime", token, "ouid", "101", "sid", "1");
        MsgDoctorActivity chat = chat(101, "林静");
        Dialog execute = consume(chat, R.id.msg_call);
        assertTrue(execute instanceof ExecuteDialog);
        execute.findViewById(R.id.type_1).performClick();
        rate(chat, call(chat, "101", 10), "林静");
    }

    @Test
    public void answerCallsTheConsultantWhoAnswered() {
        String token = loginAs("13900000011");
        // Buying the answer is what the wait below relies on to make the consult button visible on
        // the first answer row.
        post("api/home/buyanswer", token, "answerid", "1");
        // Overlay permission is reported as granted so the call can be opened from this screen.
        ShadowSettings.setCanDrawOverlays(true);
        OtherProblemAnswerActivity answers = Robolectric.buildActivity(OtherProblemAnswerActivity.class,
                new Intent().putExtra("ask_id", 1)).setup().get();
        RecyclerView list = answers.findViewById(R.id.recycler);
        // Robolectric does not lay out a RecyclerView by itself, so each poll measures and lays it
        // out to create rows from the adapter's data.
        until(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            return list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.item_consult).getVisibility() == View.VISIBLE;
        });
        // showConsume is called directly because the button sits inside a list row and cannot be
        // found by id on the activity.
        Dialog consume = showConsume(answers, list.getChildAt(0).findViewById(R.id.item_consult));
        assertTrue(text(consume, R.id.content).contains("王浩"));
        Dialog buy = agree(consume);
        assertEquals("王浩心里咨询", text(buy, R.id.name));
        pickFirstPackage(buy);
        until(() -> ShadowDialog.getLatestDialog() instanceof ExecuteDialog);
        // The call-mode hint states the per-minute coin price of the call.
        assertEquals("与咨询师连麦12金币/分钟", text(ShadowDialog.getLatestDialog(), R.id.hint));
        ShadowDialog.getLatestDialog().findViewById(R.id.type_1).performClick();
        // The call must target 104, the consultant who wrote the answer, not a consultant taken
        // from the details screens.
        rate(answers, call(answers, "104", 10), "王浩");
    }

    private static DoctorDetailsActivity details(int id, String name) {
        // The doctor_id extra selects the consultant, and the wait on the name below ends only
        // once the server's details have been bound.
        DoctorDetailsActivity details = Robolectric.buildActivity(DoctorDetailsActivity.class,
                new Intent().putExtra("doctor_id", id)).setup().get();
        until(() -> name.equals(text(details, R.id.name)));
        return details;
    }

    /** Opens the chat from the details' private chat, as the app routes it. */
    private static MsgDoctorActivity chat(int id, String name) {
        DoctorDetailsActivity details = details(id, name);
        details.findViewById(R.id.private_chat).performClick();
        // Robolectric records started activities without launching them, so the chat is built from
        // the captured route intent.
        Intent route = shadowOf(details).getNextStartedActivity();
        assertEquals(MsgDoctorActivity.class.getName(), route.getComponent().getClassName());
        MsgDoctorActivity chat = Robolectric.buildActivity(MsgDoctorActivity.class, route).setup().get();
        // The chat title is the consultant's name followed by the consultation suffix.
        until(() -> (name + "心理咨询").equals(text(chat, R.id.title)));
        return chat;
    }

    /** Taps the view that starts the chain, ticks the consumption notice, and returns the dialog that follows. */
    private static Dialog consume(Activity screen, int button) {
        return agree(showConsume(screen, screen.findViewById(button)));
    }

    private static Dialog showConsume(Activity screen, View button) {
        // The dialog showing before the tap is remembered so the wait ends only on a new dialog
        // that is showing, not on a stale one.
        Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static Dialog agree(Dialog consume) {
        // The first tap with the box unticked must be refused with the read-the-notice toast,
        // which proves the checkbox gates the next step.
        consume.findViewById(R.id.Goto).performClick();
        assertEquals("请阅读消费提示", ShadowToast.getTextOfLatestToast());
        ((CheckBox) consume.findViewById(R.id.checkbox)).setChecked(true);
        consume.findViewById(R.id.Goto).performClick();
        // Waits for the dialog chosen by the app (buying or call mode) to replace the notice.
        until(() -> ShadowDialog.getLatestDialog() != consume && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void pickFirstPackage(Dialog buy) {
        RecyclerView specs = buy.findViewById(R.id.recycler);
        // measure(0, 0) passes UNSPECIFIED specs, and the forced layout creates the package rows
        // so the first one can be selected before the buy button is tapped.
        specs.measure(0, 0);
        specs.layout(0, 0, 1000, 1000);
        specs.getChildAt(0).performClick();
        buy.findViewById(R.id.bug).performClick();
    }

    /** Talks on the call screen the caller opened, hangs up, and hands its result back; returns the lid. */
    private static String call(Activity caller, String target, int seconds) {
        // Polls until the caller has started an activity for a result, since the call may begin
        // after asynchronous server replies.
        until(() -> shadowOf(caller).peekNextStartedActivityForResult() != null);
        Intent open = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(SingleCallActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(target, open.getStringExtra(SingleCallActivity.EXTRA_TARGET_ID));
        SingleCallActivity screen = Robolectric.buildActivity(SingleCallActivity.class, open).setup().get();
        // Advancing the main looper's clock is what makes the call last the given seconds; for
        // example, 65 here turns the 600 bought seconds into 535.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        screen.onBackPressed();
        until(screen::isFinishing);
        Intent result = shadowOf(screen).getResultIntent();
        // Delivering the result to the caller runs its result handling, after which rate expects
        // the rating dialog to be the latest one.
        shadowOf(caller).receiveResult(open, shadowOf(screen).getResultCode(), result);
        return result.getStringExtra("lid");
    }

    /** The rating dialog names the consultant called, and its rating is saved by lid. */
    private static void rate(Activity caller, String lid, String name) {
        // An empty lid fails here, before any rating is attempted.
        assertFalse(lid.isEmpty());
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof EvaluateDialog);
        assertEquals(name, text(rating, R.id.name));
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(5);
        // One evaluation option is ticked together with the 5-star rating before submitting, and
        // success is shown only by the toast.
        rating.findViewById(R.id.evaluate_1).performClick();
        rating.findViewById(R.id.submit).performClick();
        until(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static int coins(String token) throws Exception {
        // The coin balance is read as the score field of the time list for consultant 103.
        return new JSONObject(post("api/home/lmtimelist", token, "cid", "103")).getJSONObject("data").getInt("score");
    }

    private static String text(Object holder, int id) {
        // Only Dialog and Activity holders are handled; any other type fails the Activity cast,
        // and a view that is not a TextView fails the next cast.
        View v = holder instanceof Dialog ? ((Dialog) holder).findViewById(id) : ((Activity) holder).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
