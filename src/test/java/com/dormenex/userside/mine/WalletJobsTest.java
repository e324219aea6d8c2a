/*
 * Robolectric tests for the wallet screen: the balance and recharge packages, the amount checks
 * and payment route of a recharge that is never paid, and the bills screen with its in and out
 * lists. Payment progress is detected from log lines under the activity's and the request
 * factory's tags, so each test clears both toasts and logs first. The row, text and next helpers
 * come from MineJobsTest.
 */
package com.dormenex.userside.mine;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenex.userside.R;
import com.dormenex.userside.ui.activity.AgreementActivity;
import com.dormenex.userside.ui.activity.MyWalletActivity;
import com.dormenex.userside.ui.activity.WalletBillActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static com.dormenex.userside.TestSupport.loginAs;
import static com.dormenex.userside.TestSupport.post;
import static com.dormenex.userside.TestSupport.until;
import static com.dormenex.userside.mine.MineJobsTest.next;
import static com.dormenex.userside.mine.MineJobsTest.row;
import static com.dormenex.userside.mine.MineJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Issue 10: the wallet, recharge (always unpaid here), bills and the consent text. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    @Before
    public void reset() {
        ShadowToast.reset();
        ShadowLog.clear();
    }

    static String score(String token) {
        // Extracts the digits of the last score field in the wallet response; with no match the
        // whole body is returned unchanged.
        return post("api/home/mywallet", token).replaceAll(".*\"score\":(\\d+).*", "$1");
    }

    static boolean logged(String tag, String part) {
        // True when any log message under the tag contains the given text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) if (item.msg.contains(part)) return true;
        return false;
    }

    @Test
    public void walletShowsBalanceAndPackagesAndAPackageFillsTheAmount() {
        String token = loginAs("13900000016");
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        View root = wallet.getWindow().getDecorView();
        assertEquals("我的钱包", text(root, R.id.title));
        until(() -> score(token).equals(text(root, R.id.all_momey)));
        RecyclerView packages = wallet.findViewById(R.id.recycler);
        assertEquals("60", text(row(packages, 0), R.id.item_wallet_num));
        assertEquals("￥30", text(row(packages, 1), R.id.item_wallet_money));
        // Choosing package 1 fills the amount field and the total with two decimals.
        row(packages, 1).performClick();
        assertEquals("30.00", text(root, R.id.ed_limit));
        assertEquals("￥30.00", text(root, R.id.wallet_limit));

        wallet.findViewById(R.id.recharge_tv).performClick();
        // The recharge agreement opens AgreementActivity with the agreement title passed as the
        // text extra.
        assertEquals("知情同意书", next(wallet, AgreementActivity.class).getStringExtra("text"));
    }

    @Test
    public void rechargeChecksTheAmountAndGoesToTheChosenPaymentWhichStaysUnpaid() {
        String token = loginAs("13900000016");
        String before = score(token);
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        View root = wallet.getWindow().getDecorView();
        until(() -> before.equals(text(root, R.id.all_momey)));
        EditText amount = wallet.findViewById(R.id.ed_limit);
        View sure = wallet.findViewById(R.id.wallet_sure);
        sure.performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        // 8.9 lies just below and 2001 just above the accepted range of 9 to 2000.
        for (String out : new String[]{"8.9", "2001"}) {
            ShadowToast.reset();
            amount.setText(out);
            sure.performClick();
            assertEquals("金额范围9-2000", ShadowToast.getTextOfLatestToast());
        }
        // A lone decimal point counts as no amount.
        amount.setText(".");
        sure.performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());

        // 9, the lowest accepted amount, goes through the payment path selected by default; the
        // test waits for the activity to log a resultStatus.
        amount.setText("9");
        sure.performClick();
        until(() -> logged("MyWalletActivity", "resultStatus"));
        assertTrue(logged("RetrofitFactory", "ZFBbean"));

        ((CheckBox) wallet.findViewById(R.id.wallet_check_2)).performClick();
        amount.setText("2000");
        sure.performClick();
        until(() -> logged("RetrofitFactory", "WacherBean"));

        // Neither payment completes, so no success toast appears and both the server and the
        // screen keep the old balance.
        assertNotEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before, score(token));
        assertEquals(before, text(root, R.id.all_momey));
    }

    @Test
    public void billsListSpendingUnderCoinsOut() {
        String token = loginAs("13900000017");
        // A gift and a time purchase create two spending entries for the out list.
        post("api/user/send_gifs", token, "gid", "1", "cuid", "101", "num", "1");
        post("api/home/buylmtime", token, "ouid", "104", "sid", "1");
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        wallet.findViewById(R.id.wallet_bill).performClick();
        Intent intent = next(wallet, WalletBillActivity.class);
        WalletBillActivity bills = Robolectric.buildActivity(WalletBillActivity.class, intent).setup().get();
        bills.findViewById(R.id.relative_2).performClick();
        // Fragment 1 is the out list and fragment 0 the in list; the newest entry, the time
        // purchase at -120, comes first.
        Fragment out = bills.getSupportFragmentManager().getFragments().get(1);
        View first = row(out.getView().findViewById(R.id.recycler), 0);
        assertEquals("购买王浩连麦10分钟", text(first, R.id.item_type));
        assertEquals("-120", text(first, R.id.item_add));
        assertEquals("赠送林静鲜花x1", text(row(out.getView().findViewById(R.id.recycler), 1), R.id.item_type));
        RecyclerView in = bills.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler);
        until(() -> in.getAdapter() != null);
        // No recharge is ever paid here, so the in list stays empty.
        assertEquals(0, in.getAdapter().getItemCount());
    }
}
