/*
 * Robolectric tests for the mine tab and the screens it opens: the profile shown on the tab,
 * navigation to each entry, profile editing, the follows list, co-host sessions with bought time,
 * records and ratings, feedback with a picture upload, and the contact and qualification screens.
 * Tests log in with loginAs, drive the screens by clicks, wait with until for asynchronous results
 * and compare the screens with the server's answers from post. The package-level helpers text,
 * next and row are also imported by WalletJobsTest.
 */
package com.dormenex.userside.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.ui.activity.AgreementActivity;
import com.dormenex.userside.ui.activity.AttentionActivity;
import com.dormenex.userside.ui.activity.CompileActivity;
import com.dormenex.userside.ui.activity.ConsultActivity;
import com.dormenex.userside.ui.activity.ConsultRecordActivity;
import com.dormenex.userside.ui.activity.DoctorDetailsActivity;
import com.dormenex.userside.ui.activity.DoctorQualificationActivity;
import com.dormenex.userside.ui.activity.FeedBackActivity;
import com.dormenex.userside.ui.activity.MainActivity;
import com.dormenex.userside.ui.activity.MyWalletActivity;
import com.dormenex.userside.ui.activity.ProblemActivity;
import com.dormenex.userside.ui.activity.ProblemEvaluateActivity;
import com.dormenex.userside.ui.activity.ProblemResultActivity;
import com.dormenex.userside.ui.activity.RelationPlatformActivity;
import com.dormenex.userside.ui.activity.ShareAppActivity;
import com.dormenex.userside.ui.activity.SystemSettingActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import static com.dormenex.userside.TestSupport.loginAs;
import static com.dormenex.userside.TestSupport.post;
import static com.dormenex.userside.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: the mine tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    /**
     * Clears recorded toasts before each test, so checks of the latest toast never see one from an
     * earlier test.
     */
    @Before
    public void reset() {
        ShadowToast.reset();
    }

    /**
     * Works on any root view, including a dialog's views or a RecyclerView row.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void toast(String expected) {
        until(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Consumes the next started intent and fails unless it targets the expected class; the intent
     * is returned so the screen can be built from it.
     */
    static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Splits a time such as "1分5秒" on both unit characters into "1" and "5" (the trailing empty
     * part is dropped by split), giving 1 * 60 + 5 = 65 seconds.
     */
    static int seconds(String time) {
        String[] parts = time.split("[分秒]");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /**
     * Waits until enough children exist and returns a child by index, which matches the adapter
     * position only while the list is unscrolled.
     */
    static View row(RecyclerView recycler, int position) {
        until(() -> recycler.getChildCount() > position);
        return recycler.getChildAt(position);
    }

    @Test
    public void mineTabShowsProfileAndOpensEachEntry() {
        loginAs("13900000016");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_mine).performClick();
        // Waits for the profile request to fill in the nickname before the other fields are read.
        until(() -> "测试16".equals(text(main.getWindow().getDecorView(), R.id.mine_nickname)));
        View root = main.getWindow().getDecorView();
        assertEquals("北京市 北京市 东城区", text(root, R.id.mine_address));
        assertEquals("90后", text(root, R.id.mine_aye));
        ImageView status = root.findViewById(R.id.mine_status);
        // The gender icon is checked by the resource it was created from; this account's gender
        // maps to gender_2.
        assertEquals(R.mipmap.gender_2, shadowOf(status.getDrawable()).getCreatedFromResId());

        while (shadowOf(main).getNextStartedActivity() != null) ;
        // ids and screens are parallel arrays: clicking ids[i] must start screens[i].
        int[] ids = {R.id.mine_compile, R.id.mine_share, R.id.mine_wallet, R.id.mine_attention, R.id.mine_consult,
                R.id.mine_problem, R.id.mine_doctor, R.id.mine_relation, R.id.mine_about, R.id.mine_idea, R.id.SystemSetting};
        Class<?>[] screens = {CompileActivity.class, ShareAppActivity.class, MyWalletActivity.class, AttentionActivity.class,
                ConsultActivity.class, ProblemActivity.class, DoctorQualificationActivity.class,
                RelationPlatformActivity.class, AgreementActivity.class, FeedBackActivity.class, SystemSettingActivity.class};
        for (int i = 0; i < ids.length; i++) {
            root.findViewById(ids[i]).performClick();
            // Passes through until with a condition that is already true before the started intent
            // is read.
            until(() -> true);
            next(main, screens[i]);
        }
    }

    @Test
    public void editProfileSavesEachFieldAndTheMineTabShowsIt() {
        String token = loginAs("13900000017");
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.main_mine).performClick();
        // Waits until the mine tab's views exist before clicking the edit entry.
        until(() -> main.findViewById(R.id.mine_compile) != null);
        main.findViewById(R.id.mine_compile).performClick();
        CompileActivity compile = Robolectric.buildActivity(CompileActivity.class, next(main, CompileActivity.class)).setup().get();
        until(() -> "测试17".equals(text(compile.getWindow().getDecorView(), R.id.compile_nickname)));

        compile.findViewById(R.id.compile_nickname).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting an empty dialog fails at once with a toast, and the dialog stays open for the
        // text that follows.
        dialog.findViewById(R.id.Goto).performClick();
        assertEquals("请填写信息", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.ed_text)).setText("新名字17");
        dialog.findViewById(R.id.Goto).performClick();
        toast("修改成功");

        // Resets toasts between fields, because every field ends with the same success toast and
        // toast would otherwise match the previous one at once.
        ShadowToast.reset();
        compile.findViewById(R.id.compile_gender).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.gender_girl).performClick();
        dialog.findViewById(R.id.Goto).performClick();
        toast("修改成功");

        ShadowToast.reset();
        compile.findViewById(R.id.compile_birthday).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(1996, 4, 12);
        dialog.findViewById(R.id.Goto).performClick();
        toast("修改成功");

        ShadowToast.reset();
        compile.findViewById(R.id.compile_address).performClick();
        ViewGroup picker = ShadowDialog.getLatestDialog().findViewById(R.id.addressSelect);
        ((Spinner) picker.getChildAt(0)).setSelection(3);
        picker.getChildAt(1).performClick();
        toast("修改成功");
        until(() -> "上海市 黄浦区".equals(text(compile.getWindow().getDecorView(), R.id.compile_address)));
        assertEquals("女", text(compile.getWindow().getDecorView(), R.id.compile_gender));

        String info = post("api/home/myinfo", token);
        // The response body is the assertion message, so a failure shows what the server returned.
        assertTrue(info, info.contains("\"nickname\":\"新名字17\"") && info.contains("\"gender\":0")
                && info.contains("\"birthday\":\"1996-5-12\"") && info.contains("\"area\":\"上海市 黄浦区\""));

        // Pausing and resuming MainActivity makes the mine tab reload the saved profile.
        mainController.pause().resume();
        View root = main.getWindow().getDecorView();
        until(() -> "新名字17".equals(text(root, R.id.mine_nickname)));
        assertEquals("上海市 黄浦区", text(root, R.id.mine_address));
        // A 1996 birthday falls in the 95后 bucket, and gender 0 shows the gender_1 icon.
        assertEquals("95后", text(root, R.id.mine_aye));
        assertEquals(R.mipmap.gender_1, shadowOf(((ImageView) root.findViewById(R.id.mine_status)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void followsListUnfollowAfterAskingAndOpenDetailsAfterBlacklistCheck() {
        String token = loginAs("13900000018");
        // Makes sure both consultants are followed, calling doguanzhu only when fanslist does not
        // already hold that id.
        for (String oid : new String[]{"106", "101"}) {
            if (!post("api/home/fanslist", token).contains("\"user_id\":" + oid)) post("api/home/doguanzhu", token, "oid", oid);
        }
        AttentionActivity activity = Robolectric.buildActivity(AttentionActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Row 0 is consultant 101 (see the doctor_id assertion below) and row 1 is the blacklisted
        // 106.
        View first = row(recycler, 0);
        assertEquals("林静心里咨询", text(first, R.id.item_name));
        assertEquals("已关注", text(first, R.id.item_status));

        row(recycler, 1).findViewById(R.id.item_relative).performClick();
        toast("咨询师已经把你拉黑");
        first.findViewById(R.id.item_relative).performClick();
        // Peeks without consuming, so next can then take the intent and check its class and
        // doctor_id.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(101, next(activity, DoctorDetailsActivity.class).getIntExtra("doctor_id", 0));

        first.findViewById(R.id.item_status).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定不再关注TA吗？", ((TextView) ask.findViewById(R.id.title)).getText().toString());
        // The follow still exists while the confirmation dialog is open; only the sure button
        // removes it.
        assertTrue(post("api/home/fanslist", token).contains("林静"));
        ask.findViewById(R.id.sure).performClick();
        toast("已取消关注");
        // After unfollowing, the row's status button reads 回关 and the server list no longer holds
        // the consultant.
        assertEquals("回关", text(row(recycler, 0), R.id.item_status));
        assertFalse(post("api/home/fanslist", token).contains("林静"));
    }

    @Test
    public void coHostSessionsBuyTimeListRecordsRateAndShowRating() {
        String token = loginAs("13900000019");
        // Logs a 65-second call with consultant 103, which becomes the record shown as 1分5秒 below.
        post("api/lives/calllog", token, "cid", "103", "seconds", "65");
        ActivityController<ConsultActivity> controller = Robolectric.buildActivity(ConsultActivity.class).setup();
        ConsultActivity consult = controller.get();
        RecyclerView sessions = consult.findViewById(R.id.recycler);
        assertEquals("陈晓雨", text(row(sessions, 0), R.id.item_name));
        String time = text(row(sessions, 0), R.id.time), wallet = post("api/home/mywallet", token);
        // Greedy .* makes the regex keep the digits of the last score field in the body.
        int seconds = seconds(time), score = Integer.parseInt(wallet.replaceAll(".*\"score\":(\\d+).*", "$1"));

        row(sessions, 0).findViewById(R.id.item_time).performClick();
        // The purchase dialog appears asynchronously, so the test waits for it to be showing.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog buy = ShadowDialog.getLatestDialog();
        row(buy.findViewById(R.id.recycler), 0).performClick();
        buy.findViewById(R.id.sure).performClick();
        toast("购买成功");
        // The first package adds 600 seconds (10 minutes) to the session and costs 60 coins.
        until(() -> seconds(text(row(sessions, 0), R.id.time)) == seconds + 600);
        assertTrue(post("api/home/mywallet", token).contains("\"score\":" + (score - 60)));

        row(sessions, 0).findViewById(R.id.item_record).performClick();
        ActivityController<ConsultRecordActivity> records = Robolectric.buildActivity(ConsultRecordActivity.class,
                next(consult, ConsultRecordActivity.class)).setup();
        RecyclerView list = records.get().findViewById(R.id.recycler);
        assertEquals("1分5秒", text(row(list, 0), R.id.view_details));
        row(list, 0).findViewById(R.id.view_status_1).performClick();
        Intent rate = next(records.get(), ProblemEvaluateActivity.class);
        // The rating screen learns from this extra which kind of record it rates.
        assertEquals("连麦记录评价", rate.getStringExtra("type"));
        ProblemEvaluateActivity evaluate = Robolectric.buildActivity(ProblemEvaluateActivity.class, rate).setup().get();
        ((RatingBar) evaluate.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) evaluate.findViewById(R.id.ed_tv)).setText("很专业");
        evaluate.findViewById(R.id.submit).performClick();
        toast("评价成功");
        assertTrue(evaluate.isFinishing());

        // Takes the records screen through restart so it reloads and shows the second status
        // button for the rated record.
        records.pause().stop().restart().start().resume();
        until(() -> row(list, 0).findViewById(R.id.view_status_2).getVisibility() == View.VISIBLE);
        row(list, 0).findViewById(R.id.view_status_2).performClick();
        ProblemResultActivity result = Robolectric.buildActivity(ProblemResultActivity.class,
                next(records.get(), ProblemResultActivity.class)).setup().get();
        // The result screen shows the rating of 4 and the text submitted above.
        assertEquals(4f, ((RatingBar) result.findViewById(R.id.rating)).getRating(), 0f);
        assertEquals("很专业", text(result.getWindow().getDecorView(), R.id.content));
    }

    @Test
    public void feedbackNeedsTextAndPictureThenUploadsAndSaves() throws Exception {
        String token = loginAs("13900000016");
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Submitting with no text, then with text but no picture, gives a different toast each
        // time before anything is sent.
        activity.findViewById(R.id.sure).performClick();
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.ed_content)).setText("页面有时加载慢");
        activity.findViewById(R.id.sure).performClick();
        assertEquals("选择图片", ShadowToast.getTextOfLatestToast());

        choosePicture(activity);
        // fullurl is set once the picture upload has answered, and submitting waits on it.
        until(() -> ReflectionHelpers.getField(activity, "fullurl") != null);

        activity.findViewById(R.id.sure).performClick();
        toast("提交成功");
        assertTrue(activity.isFinishing());

        // The upload answers after the user has left the screen.
        ActivityController<FeedBackActivity> left = Robolectric.buildActivity(FeedBackActivity.class).setup();
        choosePicture(left.get());
        // The screen is destroyed before the upload answers; the test only requires that the
        // answer is still stored afterwards.
        left.pause().stop().destroy();
        until(() -> ReflectionHelpers.getField(left.get(), "fullurl") != null);
    }

    private static void choosePicture(FeedBackActivity activity) throws Exception {
        activity.findViewById(R.id.img_add).performClick();
        // The picture-source popup is read from the activity's private pop field.
        android.widget.PopupWindow pop = ReflectionHelpers.getField(activity, "pop");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        pop.getContentView().findViewById(R.id.tv_album).performClick();
        // The album entry starts the picture selector's activity, checked by class name.
        assertEquals("com.luck.picture.lib.basic.PictureSelectorSupporterActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A small temporary .png file stands in for the chosen picture.
        File picture = File.createTempFile("feedback", ".png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setRealPath(picture.getPath());
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        chosen.add(media);
        // Calls the selector's result listener directly with the file, as the selector would when
        // a picture is chosen.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(chosen);
    }

    @Test
    public void contactUsShowsTheServersContacts() {
        loginAs("13900000016");
        RelationPlatformActivity activity = Robolectric.buildActivity(RelationPlatformActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Waits for the server's contact data, then checks each field against it.
        until(() -> "xinli_kefu".equals(text(root, R.id.text_wx)));
        assertEquals("800800800", text(root, R.id.text_qq));
        assertEquals("400-800-8000", text(root, R.id.text_phone));
        assertEquals("service@consult.example", text(root, R.id.text_mailbox));
    }

    @Test
    public void qualificationShowsWechatPhoneAndQrCode() {
        loginAs("13900000016");
        DoctorQualificationActivity activity = Robolectric.buildActivity(DoctorQualificationActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        until(() -> "官方微信：xinli_kefu".equals(text(root, R.id.wx_code)));
        assertEquals("官方电话：400-800-8000", text(root, R.id.phone_code));
        ImageView qr = activity.findViewById(R.id.qr_code);
        // The QR code is drawn as a bitmap 400 pixels wide.
        assertEquals(400, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
    }
}
