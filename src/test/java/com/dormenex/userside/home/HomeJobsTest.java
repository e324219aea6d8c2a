/*
 * Drives the home tab end to end under Robolectric. Each test logs in through TestSupport and
 * builds MainActivity through home(), which waits for the home word, the room pager and its first
 * page to fill. The test then clicks a home control and checks the Intent started, the toast shown
 * or the dialog raised. The helpers share no state. Started activities are read from the shadow of
 * whichever activity made the click, and reading one consumes it. Permissions and the overlay
 * setting go on the shadows before the build, or before the click whose branch they choose.
 */
package com.dormenex.userside.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dormenex.userside.R;
import com.dormenex.userside.TestSupport;
import com.dormenex.userside.bean.RoomDataBean;
import com.dormenex.userside.dialog.HomeDialog;
import com.dormenex.userside.live.NewLiveRoomActivity;
import com.dormenex.userside.rong.MsgDoctorActivity;
import com.dormenex.userside.ui.activity.AssistantActivity;
import com.dormenex.userside.ui.activity.IssueActivity;
import com.dormenex.userside.ui.activity.LiveListActivity;
import com.dormenex.userside.ui.activity.MainActivity;
import com.dormenex.userside.ui.activity.MyWalletActivity;
import com.dormenex.userside.ui.activity.OtherProblemAnswerActivity;
import com.dormenex.userside.ui.activity.SearchActivity;
import com.dormenex.userside.ui.activity.ShareAppActivity;
import com.dormenex.userside.ui.fragment.ConsultFragment;
import com.dormenex.userside.ui.fragment.HomeFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: the home tab's jobs, from the main screen as the app opens it after login. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Account used by every test except the blacklist one, which logs in as BLOCKED.
     */
    private static final String USER = "13900000003";
    /** Blacklisted by consultant 103 in the server's seed data. */
    private static final String BLOCKED = "13900000004";

    /**
     * Returns a set-up MainActivity only after its first data has loaded. This lets callers use
     * getChildAt(0) and read texts without waiting again.
     */
    private static FragmentActivity home(String mobile) {
        // Login comes before the build because setup() runs the activity's create, start and
        // resume at once.
        TestSupport.loginAs(mobile);
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView word = main.findViewById(R.id.home_work);
        ViewPager pager = main.findViewById(R.id.viewPager);
        // All three conditions are needed. The word can fill before the pager gets its adapter,
        // and an adapter with no child page would leave getChildAt(0) returning null in the tests.
        TestSupport.until(() -> word.getText().length() > 0 && pager.getAdapter() != null && pager.getChildCount() > 0);
        return main;
    }

    /**
     * Grants go on the application shadow, so a permission check from any activity in the test
     * sees them. Tests grant before the click whose branch depends on them.
     */
    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * Used where the start follows asynchronous work rather than the click itself.
     * getNextStartedActivity removes the Intent it returns, so the one-element array keeps the
     * first non-null result for the lambda instead of polling a second time.
     */
    private static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        TestSupport.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void assertStarted(Class<?> expected, Intent intent) {
        // Compares names because the Intent carries a ComponentName, not a Class.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    private static String roomTitle(Intent intent) {
        // Reads the RoomDataBean passed under the "dataBean" extra, which the live-room tests read
        // under the same key.
        return ((RoomDataBean) intent.getSerializableExtra("dataBean")).getTitle();
    }

    @Test
    public void feedShowsRoomsWordHelpAsksAndRecommendationAndReloadsOnPull() {
        FragmentActivity main = home(USER);
        ViewPager pager = main.findViewById(R.id.viewPager);
        TextView help1 = main.findViewById(R.id.home_issue_1);
        assertEquals("如何预约心理咨询师？", help1.getText().toString());
        assertEquals("快问提问后多久有回复？", ((TextView) main.findViewById(R.id.home_issue_3)).getText().toString());
        TextView page = pager.getChildAt(0).findViewById(R.id.item_home_name);
        assertTrue(page.getText().toString().endsWith("心理咨询"));
        RecyclerView asks = main.findViewById(R.id.home_asks);
        assertTrue(asks.getAdapter().getItemCount() > 0);
        // The recommendation dialog is expected to be showing straight after the first load, with
        // no click.
        assertTrue(ShadowDialog.getLatestDialog() instanceof HomeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Clearing the help text gives the reload something to wait for. It is non-empty again
        // only if the pull-to-refresh re-fills it.
        help1.setText("");
        SmartRefreshLayout refresh = main.findViewById(R.id.swipeRefresh);
        refresh.autoRefresh();
        // Twenty idles of 100 ms move the main looper's clock by two seconds, so the refresh
        // animation and its delayed callbacks get to run.
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestSupport.until(() -> help1.getText().length() > 0);
        // The count covers every dialog shown during the test, so a reload that raised the
        // recommendation dialog again would make it 2.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void askRowOpensItsQuestion() {
        FragmentActivity main = home(USER);
        RecyclerView asks = main.findViewById(R.id.home_asks);
        // An adapter with items is not enough. Rows exist as children only once the list has laid
        // them out.
        TestSupport.until(() -> asks.getChildCount() > 0);
        asks.getChildAt(0).performClick();
        // Read directly: a row click starts the question screen synchronously.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertStarted(OtherProblemAnswerActivity.class, next);
        // getIntExtra falls back to 0 when the key is missing, so > 0 shows the row passed a real
        // id.
        assertTrue(next.getIntExtra("ask_id", 0) > 0);
    }

    @Test
    public void pagerPageOpensItsRoomOnlyWithTheMicrophone() {
        FragmentActivity main = home(USER);
        ViewPager pager = main.findViewById(R.id.viewPager);
        View page = pager.getChildAt(0);
        // RECORD_AUDIO is not granted yet, so this click only raises the permission toast and
        // starts nothing.
        page.performClick();
        assertEquals("请打开录音权限", ShadowToast.getTextOfLatestToast());

        grant(Manifest.permission.RECORD_AUDIO);
        page.performClick();
        Intent room = nextStarted(main);
        assertStarted(NewLiveRoomActivity.class, room);
        // A page label is its room title plus a fixed suffix. So if the tapped page shows T plus
        // the suffix, the started room's title must be T.
        assertEquals(((TextView) page.findViewById(R.id.item_home_name)).getText().toString(), roomTitle(room) + "心理咨询");
    }

    @Test
    public void recommendationDialogOpensTheRoomOnceTheOverlayIsAllowed() {
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Overlays are denied before the build, so the dialog's confirm takes the settings branch.
        ShadowSettings.setCanDrawOverlays(false);
        FragmentActivity main = home(USER);
        HomeDialog dialog = (HomeDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.home_sure).performClick();
        Intent settings = nextStarted(main);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("请开启悬浮窗权限", ShadowToast.getTextOfLatestToast());

        ShadowSettings.setCanDrawOverlays(true);
        // Returning RESULT_OK for the settings Intent replays the activity-result path. With
        // overlays now allowed, it goes on to open the recommended room.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        Intent room = nextStarted(main);
        assertStarted(NewLiveRoomActivity.class, room);
        assertEquals(1, ((RoomDataBean) room.getSerializableExtra("dataBean")).getIslive());
    }

    @Test
    public void liveListShowsAllRoomsAndRefusesABlacklistedUser() {
        grant(Manifest.permission.RECORD_AUDIO);
        // RECORD_AUDIO is granted above, so the only thing left to refuse the blocked row is the
        // blacklist check.
        FragmentActivity main = home(BLOCKED);
        main.findViewById(R.id.view_all).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertStarted(LiveListActivity.class, open);
        // The list screen is built from the captured Intent, as the system would start it.
        Activity list = Robolectric.buildActivity(LiveListActivity.class, open).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler);
        // Waits for exactly three rows because the loop below reads indexes 0 to 2.
        TestSupport.until(() -> rows.getChildCount() == 3);
        View allowed = null, blocked = null;
        for (int i = 0; i < 3; i++) {
            View row = rows.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.name)).getText().toString();
            // Rows are matched by title prefix, not by position.
            if (name.startsWith("聊聊亲密关系")) allowed = row;
            if (name.startsWith("孩子不愿沟通")) blocked = row;
        }
        allowed.performClick();
        assertEquals("聊聊亲密关系里的安全感", roomTitle(nextStarted(list)));

        blocked.performClick();
        // The refusal arrives after a server reply, so the toast is polled rather than read once.
        TestSupport.until(() -> "咨询师已经把你拉黑".equals(ShadowToast.getTextOfLatestToast()));
        // No activity may start for the blocked row.
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void shareShowsTheAppLinkAsQrCode() {
        FragmentActivity main = home(USER);
        main.findViewById(R.id.share).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertStarted(ShareAppActivity.class, open);
        Activity share = Robolectric.buildActivity(ShareAppActivity.class, open).setup().get();
        ImageView qr = share.findViewById(R.id.qr_code);
        // The QR image must be set as a BitmapDrawable that holds a bitmap; any other drawable
        // type fails the cast.
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
        assertTrue(((TextView) share.findViewById(R.id.share_link)).getText().length() > 0);
    }

    @Test
    public void helpItemOpensServiceChatAndLaterConsultantChatsStillOpenTheirScreen() {
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity main = home(USER);
        main.findViewById(R.id.home_issue_2).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertStarted(AssistantActivity.class, open);
        assertEquals("227", open.getStringExtra(RouteUtils.TARGET_ID));
        Activity chat = Robolectric.buildActivity(AssistantActivity.class, open).setup().get();
        // The chat screen must have put a fragment into its container during setup.
        assertNotNull(((FragmentActivity) chat).getSupportFragmentManager().findFragmentById(R.id.container));

        // A private conversation routed after the service chat must still open MsgDoctorActivity.
        RouteUtils.routeToConversationActivity(main, Conversation.ConversationType.PRIVATE, "101");
        assertStarted(MsgDoctorActivity.class, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void newcomerBenefitSwitchesToTheConsultTab() {
        FragmentActivity main = home(USER);
        main.findViewById(R.id.new_people).performClick();
        // Idling lets the fragment transaction for the tab switch commit before visibility is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) assertTrue(f.isHidden());
            if (f instanceof ConsultFragment) assertFalse(f.isHidden());
        }
        // Without this check, the loop would pass vacuously when no ConsultFragment had been added
        // at all.
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ConsultFragment));
    }

    @Test
    public void searchWalletAndQuestionButtonsOpenTheirScreens() {
        FragmentActivity main = home(USER);
        // Pairs of button id and the activity class its click must start.
        Object[][] buttons = {{R.id.search, SearchActivity.class}, {R.id.home_wallet, MyWalletActivity.class}, {R.id.issue, IssueActivity.class}};
        for (Object[] b : buttons) {
            main.findViewById((Integer) b[0]).performClick();
            // Each click's Intent is taken off the shadow before the next click, so the pairs are
            // checked in order.
            assertStarted((Class<?>) b[1], shadowOf(main).getNextStartedActivity());
        }
    }
}
