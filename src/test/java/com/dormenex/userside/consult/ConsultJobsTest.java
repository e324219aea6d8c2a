/*
 * Robolectric tests cover the main screen's consult tab and the screens it leads to: category
 * lists, search with saved history, consultant details with follow, gifts and chat, blocked
 * consultants, and live room cards. consultTab logs in and waits for the tab's lists to load.
 * texts forces a tall layout and reads one TextView per row. next takes the last started intent
 * and builds that activity, because Robolectric records launches without running them. score reads
 * the coin balance straight from the wallet API so that spending can be checked on the server
 * side. The expected counts, names and prices match what the backend returns for these accounts.
 */
package com.dormenex.userside.consult;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dormenex.userside.R;
import com.dormenex.userside.TestSupport;
import com.dormenex.userside.bean.RoomDataBean;
import com.dormenex.userside.rong.MsgDoctorActivity;
import com.dormenex.userside.ui.activity.ConsultTypeActivity;
import com.dormenex.userside.ui.activity.DoctorDetailsActivity;
import com.dormenex.userside.ui.activity.MainActivity;
import com.dormenex.userside.ui.activity.MyWalletActivity;
import com.dormenex.userside.ui.activity.SearchActivity;
import com.dormenex.userside.ui.activity.SearchResultActivity;
import com.dormenex.userside.ui.fragment.GiftFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import static com.dormenex.userside.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: the consult tab and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class ConsultJobsTest {
    /**
     * The default logged-in account for tests that need no special relationship with a consultant.
     */
    static final String USER = "13900000007";

    /** The texts of the given view id in the recycler's laid-out rows. */
    static List<String> texts(RecyclerView recycler, int id) {
        // EXACTLY specs of 1080 by 20000 give a tall viewport, so every row the adapter holds is
        // laid out and read; only laid-out children are returned.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            // Each row must contain a TextView with this id, otherwise the cast or the getText
            // call fails.
            out.add(((TextView) recycler.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Logs in, opens the main screen and its consult tab; returns the tab's view once its lists arrived. */
    static View consultTab(String user) {
        TestSupport.loginAs(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_consult).performClick();
        // Idling the main looper completes the tab switch before the fragment list is read; index
        // 1 is taken as the consult fragment.
        ShadowLooper.idleMainLooper();
        View tab = main.getSupportFragmentManager().getFragments().get(1).getView();
        RecyclerView list = tab.findViewById(R.id.recycler_list);
        RecyclerView types = tab.findViewById(R.id.recycler_type);
        // Both the consultant list and the category list must be non-empty before the tab is
        // returned, so callers can read rows at once.
        until(() -> list.getAdapter().getItemCount() > 0 && types.getAdapter().getItemCount() > 0);
        return tab;
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so two calls in a row see
        // different launches.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void consultTabListsFiltersSortsAndPages() {
        View tab = consultTab(USER);
        RecyclerView list = tab.findViewById(R.id.recycler_list);
        RecyclerView types = tab.findViewById(R.id.recycler_type);
        RecyclerView lives = tab.findViewById(R.id.home_lives);
        // The first page shows 5 consultants, 6 categories and 3 live rooms.
        until(() -> list.getAdapter().getItemCount() == 5 && types.getAdapter().getItemCount() == 6
                && lives.getAdapter().getItemCount() == 3);
        assertEquals("情感咨询", texts(types, R.id.type_name).get(0));
        // Collapsing the voice durations with distinct checks that every row shows the same
        // length.
        assertEquals(List.of("2″"), texts(list, R.id.img_voice_time).stream().distinct().collect(Collectors.toList()));

        SmartRefreshLayout refresh = tab.findViewById(R.id.swipeRefresh);
        refresh.autoLoadMore();
        // Each pass advances the clock 300 ms, up to 20 passes (6 seconds), stopping once the
        // second page brings the count to 6.
        for (int i = 0; i < 20 && list.getAdapter().getItemCount() != 6; i++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            until(() -> true);
        }
        assertEquals(6, list.getAdapter().getItemCount());

        // The first filter button narrows the list to three consultants in the server's order.
        tab.findViewById(R.id.radioButton_1).performClick();
        until(() -> texts(list, R.id.item_type).equals(List.of("林静", "周明", "李婉")));
        tab.findViewById(R.id.radioButton_4).performClick();
        until(() -> list.getAdapter().getItemCount() == 3);
        // The first tap on the price header sorts one way, and the second tap reverses the same
        // three rows.
        tab.findViewById(R.id.linear_consult_price).performClick();
        until(() -> texts(list, R.id.item_type).equals(List.of("赵磊", "周明", "王浩")));
        tab.findViewById(R.id.linear_consult_price).performClick();
        until(() -> texts(list, R.id.item_type).equals(List.of("王浩", "周明", "赵磊")));
        list.getChildAt(0).performClick();
        until(() -> shadowOf((Activity) tab.getContext()).peekNextStartedActivity() != null);
        Intent details = shadowOf((Activity) tab.getContext()).getNextStartedActivity();
        assertEquals(DoctorDetailsActivity.class.getName(), details.getComponent().getClassName());
        // After the second sort the first row is consultant 104, whose id is passed as doctor_id.
        assertEquals(104, details.getIntExtra("doctor_id", 0));
    }

    @Test
    public void categoryOpensItsConsultants() {
        View tab = consultTab("13900000008"); // 林静 has blocked this user
        RecyclerView types = tab.findViewById(R.id.recycler_type);
        // texts is called only for its layout side effect, so that getChildAt(0) returns a real
        // row.
        texts(types, R.id.type_name);
        types.getChildAt(0).findViewById(R.id.type_name).performClick();
        ConsultTypeActivity type = next((Activity) tab.getContext(), ConsultTypeActivity.class);
        assertEquals("情感咨询", ((TextView) type.findViewById(R.id.title)).getText().toString());
        RecyclerView list = type.findViewById(R.id.recycler);
        until(() -> texts(list, R.id.item_type).equals(List.of("林静", "赵磊")));
        list.getChildAt(0).performClick();
        until(() -> "咨询师已经把你拉黑".equals(ShadowToast.getTextOfLatestToast()));
        // A blocked consultant shows the toast and starts no activity, which assertNull confirms
        // by finding no intent.
        assertNull(shadowOf(type).getNextStartedActivity());
        list.getChildAt(1).performClick();
        until(() -> shadowOf(type).peekNextStartedActivity() != null);
        // The second row is not blocked and opens details for consultant 106.
        assertEquals(106, shadowOf(type).getNextStartedActivity().getIntExtra("doctor_id", 0));
    }

    @Test
    public void searchKeepsHistoryAndListsMatches() {
        TestSupport.loginAs(USER);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.findViewById(R.id.search_img).performClick();
        // An empty keyword is rejected with a toast and opens nothing.
        assertEquals("请正确输入关键字", ShadowToast.getTextOfLatestToast());
        EditText keyword = search.findViewById(R.id.search_ed);
        keyword.setText("婚姻");
        keyword.requestFocus();
        // The activity is told that the edit text has focus, so the Enter key event below is
        // handled as a search.
        shadowOf(search).setCurrentFocus(keyword);
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        SearchResultActivity result = next(search, SearchResultActivity.class);
        RecyclerView list = result.findViewById(R.id.recycler);
        until(() -> texts(list, R.id.item_type).equals(List.of("林静", "李婉")));

        // A fresh SearchActivity must show the earlier keyword, which shows that history outlives
        // the activity instance.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ViewGroup history = again.findViewById(R.id.recycle_search);
        until(() -> history.getChildCount() == 1);
        history.getChildAt(0).findViewById(R.id.text1).performClick();
        assertEquals("婚姻", next(again, SearchResultActivity.class).getIntent().getStringExtra("search"));

        again.findViewById(R.id.search_delete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Deletion goes through a confirmation dialog, and only the sure button clears the list.
        ask.findViewById(R.id.sure).performClick();
        until(() -> history.getChildCount() == 0);
        ViewGroup restarted = Robolectric.buildActivity(SearchActivity.class).setup().get().findViewById(R.id.recycle_search);
        // A new instance is still empty after 500 ms of idling, so the clear reached the stored
        // history and not only the screen.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(0, restarted.getChildCount());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The view with this id that listens to clicks (the gift tab's rows reuse the id "gift"). */
    static View clickable(View v, int id) {
        // Searches depth-first and returns the first view with this id that has a click listener,
        // or null if none matches.
        if (v.getId() == id && v.hasOnClickListeners()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = clickable(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    static long score(String token) {
        // Takes the first digits after the score key in the wallet's raw JSON, and assertTrue
        // fails the test if the key is absent.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"score\":(\\d+)").matcher(TestSupport.post("api/home/mywallet", token));
        assertTrue(m.find());
        return Long.parseLong(m.group(1));
    }

    static DoctorDetailsActivity details(int doctorId) {
        DoctorDetailsActivity details = Robolectric.buildActivity(DoctorDetailsActivity.class,
                new Intent().putExtra("doctor_id", doctorId).putExtra("name", "王浩")).setup().get();
        // Waiting for a non-empty gift count ensures that the later Integer.parseInt on it has
        // text to parse.
        until(() -> text(details, R.id.name).equals("王浩") && !text(details, R.id.tv_gift).isEmpty());
        return details;
    }

    @Test
    public void detailsFollowGiftAndChat() {
        String token = TestSupport.loginAs(USER);
        DoctorDetailsActivity details = details(104);
        assertEquals("关注TA", text(details, R.id.focus));
        assertEquals("2″", text(details, R.id.doctor_time));
        // This tap moves the pager to the gift page, which the label and adapter checks then
        // confirm.
        details.findViewById(R.id.linear_tv3).performClick();
        ViewPager pages = details.findViewById(R.id.viewpage);
        assertEquals("礼物", text(details, R.id.tv_three));
        assertTrue(((FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()) instanceof GiftFragment);
        // Follow is toggled on and off, and each state is checked both on screen and in the
        // server's is_guanzhu flag.
        details.findViewById(R.id.focus).performClick();
        until(() -> text(details, R.id.focus).equals("已关注"));
        assertTrue(TestSupport.post("api/home/getCounDetail", token, "counselor_id", "104").contains("\"is_guanzhu\":1"));
        details.findViewById(R.id.focus).performClick();
        until(() -> text(details, R.id.focus).equals("关注TA"));
        assertTrue(TestSupport.post("api/home/getCounDetail", token, "counselor_id", "104").contains("\"is_guanzhu\":0"));

        int gifts = Integer.parseInt(text(details, R.id.tv_gift));
        long before = score(token);
        clickable(details.getWindow().getDecorView(), R.id.gift).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView choice = dialog.findViewById(R.id.recycler);
        texts(choice, R.id.gift_name);
        // Selecting the first gift and tapping add once sends 2 of it; at 10 coins each the
        // balance must fall by 20.
        choice.getChildAt(0).findViewById(R.id.relative).performClick();
        dialog.findViewById(R.id.add).performClick();
        dialog.findViewById(R.id.presenter).performClick();
        until(() -> "赠送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before - 2 * 10, score(token));
        // A freshly built details screen must show the gift count raised by 2, so the count comes
        // from the server.
        DoctorDetailsActivity again = details(104);
        assertEquals(String.valueOf(gifts + 2), text(again, R.id.tv_gift));

        // With permissions granted, playing the intro voice reaches playback and fails with the
        // toast, since the test environment has no real media.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO", "android.permission.MANAGE_EXTERNAL_STORAGE");
        again.findViewById(R.id.video_intro).performClick();
        until(() -> "播放失败".equals(ShadowToast.getTextOfLatestToast()));

        again.findViewById(R.id.private_chat).performClick();
        Intent chat = shadowOf(again).getNextStartedActivity();
        assertEquals(MsgDoctorActivity.class.getName(), chat.getComponent().getClassName());
    }

    @Test
    public void blacklistedRowOpensNothingAndListVoiceFailsWithoutMedia() {
        View tab = consultTab("13900000008");
        RecyclerView list = tab.findViewById(R.id.recycler_list);
        Activity main = (Activity) tab.getContext();
        // The blocked consultant's row is found by name rather than by position, so the list order
        // does not matter.
        list.getChildAt(texts(list, R.id.item_type).indexOf("林静")).performClick();
        until(() -> "咨询师已经把你拉黑".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO", "android.permission.MANAGE_EXTERNAL_STORAGE");
        // Tapping the voice control in a list row fails playback in the same way as on the details
        // screen.
        list.getChildAt(0).findViewById(R.id.video_linear).performClick();
        until(() -> "播放失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void roomCardChecksTheRoomsOwnConsultant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        ShadowSettings.setCanDrawOverlays(true);
        View tab = consultTab("13900000004");
        RecyclerView lives = tab.findViewById(R.id.home_lives);
        Activity main = (Activity) tab.getContext();
        List<String> rooms = texts(lives, R.id.item_home_name);
        // The room card for a blocked consultant's room is refused with the toast, so rooms are
        // checked against their own consultant.
        lives.getChildAt(rooms.indexOf("孩子不愿沟通怎么办心理咨询")).performClick();
        until(() -> "咨询师已经把你拉黑".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
        lives.getChildAt(rooms.indexOf("聊聊亲密关系里的安全感心理咨询")).performClick();
        until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent room = shadowOf(main).getNextStartedActivity();
        // The allowed room is opened with its RoomDataBean passed as a serializable extra, and its
        // id must be 101.
        assertEquals(101, ((RoomDataBean) room.getSerializableExtra("dataBean")).getId());
    }

    @Test
    public void giftWithNoCoinsLeadsToWallet() {
        // A zero-padded four-digit suffix gives a new account, which has no coins.
        String phone = "1374000" + String.format("%04d", new Random().nextInt(10000));
        TestSupport.post("api/sms/send", null, "mobile", phone, "event", "register");
        TestSupport.post("api/user/register", null, "mobile", phone, "password", "123456", "code", TestSupport.smsCode(phone));
        TestSupport.loginAs(phone);
        DoctorDetailsActivity details = details(104);
        clickable(details.getWindow().getDecorView(), R.id.gift).performClick();
        // With no coins, opening the gift dialog already starts the wallet screen; consuming that
        // intent here lets the wait below see only the next launch.
        assertEquals(MyWalletActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView choice = dialog.findViewById(R.id.recycler);
        texts(choice, R.id.gift_name);
        choice.getChildAt(0).findViewById(R.id.relative).performClick();
        dialog.findViewById(R.id.presenter).performClick();
        until(() -> shadowOf(details).peekNextStartedActivity() != null);
        // Presenting a gift without coins shows the low-balance toast and opens the wallet again.
        assertEquals("余额不足请充值", ShadowToast.getTextOfLatestToast());
        assertEquals(MyWalletActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phoneAndTextTabsListTheirOwnConsultants() {
        View tab = consultTab(USER);
        RecyclerView list = tab.findViewById(R.id.recycler_list);
        tab.findViewById(R.id.radioButton_3).performClick();
        // The third filter lists a single consultant.
        until(() -> texts(list, R.id.item_type).equals(List.of("周明")));
        tab.findViewById(R.id.radioButton_2).performClick();
        // Switching to the second filter must bring back five rows without the consultant shown by
        // the third filter.
        until(() -> list.getAdapter().getItemCount() == 5 && !texts(list, R.id.item_type).contains("周明"));
    }

    @Test
    public void loadMoreStaysOpenAfterTheSecondPage() {
        View tab = consultTab(USER);
        RecyclerView list = tab.findViewById(R.id.recycler_list);
        SmartRefreshLayout refresh = tab.findViewById(R.id.swipeRefresh);
        refresh.autoLoadMore();
        for (int i = 0; i < 20 && list.getAdapter().getItemCount() != 6; i++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            until(() -> true);
        }
        // Two more seconds let the load-more animation finish, after which autoLoadMore must still
        // return true, meaning loading is not marked as finished.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(refresh.autoLoadMore());
    }
}
