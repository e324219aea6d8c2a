/*
 * Covers quick questions under Robolectric against the server: asking at a price tier, the
 * short-of-coins path, the user's question list, the answer screens with voice playback and
 * official consultants, and rating an answer. askAnswered sets up answered questions over HTTP,
 * and the screens are then opened with the ask id. Waiting uses two helpers: replies drains the
 * app's own OkHttp client, while until polls a condition. row forces a RecyclerView layout so that
 * its items can be read.
 */
package com.dormenex.userside.asks;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.base.ModelImpl;
import com.dormenex.userside.bean.AskInfoBean;
import com.dormenex.userside.dialog.BuyTimeDialog;
import com.dormenex.userside.dialog.ConsumeDialog;
import com.dormenex.userside.ui.activity.IssueActivity;
import com.dormenex.userside.ui.activity.MyWalletActivity;
import com.dormenex.userside.ui.activity.OtherProblemAnswerActivity;
import com.dormenex.userside.ui.activity.ProblemActivity;
import com.dormenex.userside.ui.activity.ProblemAnswerActivity;
import com.dormenex.userside.ui.activity.ProblemEvaluateActivity;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.dormenex.userside.TestSupport.loginAs;
import static com.dormenex.userside.TestSupport.post;
import static com.dormenex.userside.TestSupport.smsCode;
import static com.dormenex.userside.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: asking a quick question, my questions, the answers (voice, official consultants) and rating an answer. */
@RunWith(RobolectricTestRunner.class)
public class AsksJobsTest {
    @Before
    public void grant() {
        // Granted before each test, so the screens' audio and storage permission checks pass
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void askSpendsTierCoinsAndListsQuestion() throws Exception {
        String token = loginAs("13900000012");
        IssueActivity issue = Robolectric.buildActivity(IssueActivity.class).setup().get();
        // Lets the requests the screen sent while starting finish before the question is entered.
        replies();
        ((EditText) issue.findViewById(R.id.issue_ed)).setText("孩子不愿上学怎么办？");
        chooseTier(issue, 1);
        // Submission is asynchronous; the success toast marks it done, and by then the list screen
        // has been started.
        until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent mine = shadowOf(issue).getNextStartedActivity();
        assertEquals(ProblemActivity.class.getName(), mine.getComponent().getClassName());
        assertTrue(issue.isFinishing());
        // The wallet score after paying for tier 1 is read from the server rather than from the
        // app.
        assertEquals(970, new JSONObject(post("api/home/mywallet", token)).getJSONObject("data").getInt("score"));
        // Building the list with the exact intent the issue screen sent checks the screen that was
        // requested.
        ProblemActivity list = Robolectric.buildActivity(ProblemActivity.class, mine).setup().get();
        RecyclerView recycler = list.findViewById(R.id.recycler);
        until(() -> row(recycler, 0) != null);
        assertEquals("孩子不愿上学怎么办？", text(row(recycler, 0), R.id.item_content));
    }

    @Test
    public void askRefusesEmptyQuestionAndSendsShortUserToWallet() throws Exception {
        loginAs("13900000015");
        IssueActivity issue = Robolectric.buildActivity(IssueActivity.class).setup().get();
        replies();
        // With no question text, confirming shows an error and no screen is started.
        chooseTier(issue, 0);
        assertEquals("请填写您的问题", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(issue).getNextStartedActivity());

        // This number is registered with the shared password and serves as the account that is
        // short of coins.
        post("api/sms/send", null, "mobile", "13760000002", "event", "register");
        post("api/user/register", null, "mobile", "13760000002", "password", "123456", "code", smsCode("13760000002"));
        loginAs("13760000002");
        IssueActivity poor = Robolectric.buildActivity(IssueActivity.class).setup().get();
        replies();
        ((EditText) poor.findViewById(R.id.issue_ed)).setText("没有金币也想问");
        chooseTier(poor, 0);
        // The refusal comes from the server, so replies waits for it before the toast and the
        // wallet screen are checked.
        replies();
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
        assertEquals(MyWalletActivity.class.getName(), shadowOf(poor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myQuestionOpensAnswersThatPlayRateAndCallOfficials() throws Exception {
        String token = loginAs("13900000013");
        // The question is asked and answered by consultant 101 at the server before any screen
        // opens.
        int askId = askAnswered(token, "考试前总是紧张", "101");
        ProblemActivity list = Robolectric.buildActivity(ProblemActivity.class).setup().get();
        RecyclerView asks = list.findViewById(R.id.recycler);
        until(() -> row(asks, 0) != null);
        row(asks, 0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(askId, open.getIntExtra("ask_id", 0));

        // The controller is kept so the lifecycle can be driven later.
        ActivityController<ProblemAnswerActivity> screen = Robolectric.buildActivity(ProblemAnswerActivity.class, open).setup();
        ProblemAnswerActivity answers = screen.get();
        RecyclerView recycler = answers.findViewById(R.id.recycler);
        until(() -> row(recycler, 0) != null);
        assertEquals("考试前总是紧张", text(answers, R.id.item_content));
        assertEquals("1解答", text(answers, R.id.item_status));
        assertEquals("林静", text(row(recycler, 0), R.id.item_name));
        playAndExpectRating(answers, row(recycler, 0), new JSONObject(post("api/home/askinfo", token, "askid", askId + "")));

        replies();
        assertEquals(List.of("林静心理咨询", "陈晓雨心理咨询"), officialNames(answers));
        // A full stop and restart must not change the sheet, so the same two names are expected
        // again.
        screen.pause().stop().restart().start().resume();
        replies();
        assertEquals(List.of("林静心理咨询", "陈晓雨心理咨询"), officialNames(answers));
        // Drawing overlays is allowed before the call, so the call path reaches the consume
        // dialog.
        ShadowSettings.setCanDrawOverlays(true);
        RecyclerView officials = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        row(officials, 1).findViewById(R.id.call).performClick();
        Dialog consume = ShadowDialog.getLatestDialog();
        assertTrue(consume instanceof ConsumeDialog);
        ((CheckBox) consume.findViewById(R.id.checkbox)).setChecked(true);
        consume.findViewById(R.id.Goto).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof BuyTimeDialog);
    }

    /** Opens the 官方咨询师 sheet and returns the names it lists. */
    private static List<String> officialNames(ProblemAnswerActivity answers) {
        answers.findViewById(R.id.official).performClick();
        RecyclerView officials = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        List<String> names = new ArrayList<>();
        // Reads rows from the top until row returns null, so only consultants laid out inside the
        // 1080 by 1920 box are listed.
        for (int i = 0; row(officials, i) != null; i++) names.add(text(row(officials, i), R.id.name));
        return names;
    }

    @Test
    public void answersFromHomeFeedShowAndPlay() throws Exception {
        String token = loginAs("13900000015");
        int askId = askAnswered(token, "和伴侣总是因为小事吵架怎么办？", "102");
        // The home-feed answer screen needs only the ask id, so it is opened directly instead of
        // through a list.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OtherProblemAnswerActivity.class).putExtra("ask_id", askId);
        OtherProblemAnswerActivity answers = Robolectric.buildActivity(OtherProblemAnswerActivity.class, open).setup().get();
        RecyclerView recycler = answers.findViewById(R.id.recycler);
        until(() -> row(recycler, 0) != null);
        assertEquals("和伴侣总是因为小事吵架怎么办？", text(answers, R.id.item_content));
        assertEquals("1解答", text(answers, R.id.item_status));
        playAndExpectRating(answers, row(recycler, 0), new JSONObject(post("api/home/askinfo", token, "askid", askId + "")));
    }

    @Test
    public void ratingAnAnswerIsSavedAndChecksTextAndStars() throws Exception {
        String token = loginAs("13900000014");
        int askId = askAnswered(token, "总是失眠", "103");
        AskInfoBean info = new Gson().fromJson(post("api/home/askinfo", token, "askid", askId + ""), AskInfoBean.class);
        // The rating screen gets the type text and the first answer object as a serializable
        // extra, which is the same shape playAndExpectRating checks.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProblemEvaluateActivity.class)
                .putExtra("type", "快问评价").putExtra("data", info.getData().getAnswer().get(0));
        ProblemEvaluateActivity screen = Robolectric.buildActivity(ProblemEvaluateActivity.class, open).setup().get();
        RatingBar stars = screen.findViewById(R.id.ratingBar);
        EditText text = screen.findViewById(R.id.ed_tv);

        stars.setRating(4);
        // With stars set but no text, the text error comes first.
        screen.findViewById(R.id.submit).performClick();
        assertEquals("请填写评价", ShadowToast.getTextOfLatestToast());
        // Zero stars with text gives the range error, so a rating must lie between 1 and 5.
        stars.setRating(0);
        text.setText("讲得很清楚");
        screen.findViewById(R.id.submit).performClick();
        assertEquals("评价不能小于1或大于5", ShadowToast.getTextOfLatestToast());

        stars.setRating(4);
        screen.findViewById(R.id.submit).performClick();
        until(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        // The comment must be stored on the first answer at the server.
        JSONArray saved = new JSONObject(post("api/home/askinfo", token, "askid", askId + "")).getJSONObject("data").getJSONArray("answer");
        assertEquals("讲得很清楚", saved.getJSONObject(0).getString("comments"));
    }

    /** Taps the row's voice, lets the two-second voice play out and expects the rating screen for that answer. */
    private static void playAndExpectRating(Activity screen, View row, JSONObject askinfo) throws Exception {
        String url = askinfo.getJSONObject("data").getJSONArray("answer").getJSONObject(0).getString("answer_info");
        // Registers the voice URL with ShadowMediaPlayer as 2000 ms long with no preparation
        // delay, so the player can load it and play it to the end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(screen, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(2000, 0));
        row.findViewById(R.id.item_voice).performClick();
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog) { // the answers from the home feed ask first
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // Advancing the clock by three seconds, one more than the voice lasts, fires completion,
        // which shows the toast and opens the rating screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("播放完成", ShadowToast.getTextOfLatestToast());
        Intent rate = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProblemEvaluateActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals("快问评价", rate.getStringExtra("type"));
        // The rating must be for the answer that was played: its answer_info equals the played
        // URL.
        assertEquals(url, ((AskInfoBean.DataBean.AnswerBean) rate.getSerializableExtra("data")).getAnswer_info());
    }

    /** The user asks (lowest tier) and the consultant answers; returns the question's id. */
    private static int askAnswered(String token, String question, String consultant) throws Exception {
        // Every helper question uses dwid 1.
        post("api/home/submit_ask", token, "ask", question, "dwid", "1");
        // The first entry of the user's question list is taken as the question just asked.
        int askId = new JSONObject(post("api/home/myasks", token)).getJSONObject("data").getJSONArray("data").getJSONObject(0).getInt("id");
        post("stub/answer", null, "askid", askId + "", "zxs_id", consultant);
        return askId;
    }

    /** Opens the price dialog, checks tier i and asks. */
    private static void chooseTier(IssueActivity issue, int i) {
        issue.findViewById(R.id.sure).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup tiers = dialog.findViewById(R.id.tiers);
        // Tier i is the i-th child of the tiers group, counted from 0.
        tiers.getChildAt(i).performClick();
        dialog.findViewById(R.id.sure).performClick();
        // Runs the main-thread work the confirm tap posted, so callers can then read a toast that
        // appears at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the requests through the app's client have all been answered. */
    private static void replies() {
        // Both the running and the queued counts on the app's shared client must be zero; requests
        // made through TestSupport use a separate client and are not counted.
        until(() -> ModelImpl.CLIENT.dispatcher().runningCallsCount() == 0 && ModelImpl.CLIENT.dispatcher().queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView recycler, int position) {
        // A RecyclerView binds holders only during layout, so it is measured and laid out at 1080
        // by 1920 on every call; a position outside the adapter or below that box gives null.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
