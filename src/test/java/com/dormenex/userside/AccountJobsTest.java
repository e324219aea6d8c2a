/*
 * Drives the account screens under Robolectric against the server at TestSupport.SERVER: start
 * routing, registration, login, password reset, agreement text, WeChat sign-in with phone binding,
 * and main tabs. Each test taps real views and then waits with until for asynchronous results,
 * using started for the next started activity and toast for the latest toast text. Results are
 * checked both in the app's saved session (LoginUtils and the rong preference) and by logging in
 * at the server again through loginWorks. The static helpers are also imported by
 * SettingsJobsTest.
 */
package com.dormenex.userside;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.dormenex.userside.ui.activity.AgreementActivity;
import com.dormenex.userside.ui.activity.BindingPhoneActivity;
import com.dormenex.userside.ui.activity.ForgetWordActivity;
import com.dormenex.userside.ui.activity.LoginActivity;
import com.dormenex.userside.ui.activity.MainActivity;
import com.dormenex.userside.ui.activity.RegisterActivity;
import com.dormenex.userside.ui.activity.WelcomeActivity;
import com.dormenex.userside.ui.fragment.ConsultFragment;
import com.dormenex.userside.ui.fragment.MineFragment;
import com.dormenex.userside.utils.LoginUtils;
import com.dormenex.userside.utils.ShareUtils;
import com.dormenex.userside.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import static com.dormenex.userside.TestSupport.post;
import static com.dormenex.userside.TestSupport.smsCode;
import static com.dormenex.userside.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 2: the start and the account jobs (register, log in, reset, agreements, WeChat sign-in, main screen). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Shared account for logins; loginAs always sends password 123456, so the server must hold
     * that password for this number.
     */
    static final String USER = "13900000001";

    /** A phone of this area's fresh range. */
    static String fresh() {
        // Appends four zero-padded random digits to a fixed seven-digit prefix, so nextInt
        // returning 42 gives 13710000042; numbers from this range are registered during the tests.
        return "1371000" + String.format("%04d", new Random().nextInt(10000));
    }

    /** The next screen the app opened, once it has. */
    static Intent started() {
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the intent. getNextStartedActivity removes the
        // intent it returns, so successive calls yield screens in the order they were started.
        // until keeps idling the main looper while no intent is pending.
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    static void toast(String text) {
        // Passes once the latest toast has this text, so it also covers toasts that follow a
        // network answer.
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static boolean loginWorks(String mobile, String password) {
        // Logs in directly at the server and treats a body containing "code":1 as success, so the
        // stored password is checked without going through the app.
        return post("api/user/login", null, "mobile", mobile, "password", password).contains("\"code\":1");
    }

    @Test
    public void startShowsIntroOnceThenLoginOrMain() {
        // On the first start the intro is shown; tapping its button opens login and finishes the
        // intro.
        WelcomeActivity intro = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        intro.findViewById(R.id.come).performClick();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(intro.isFinishing());

        // A second start goes straight to login without a tap, so the first start recorded that
        // the intro was seen.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        TestSupport.loginAs(USER);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void registerWithSmsCode() {
        String phone = fresh();
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.ed_phone, phone);
        // Requests a code for the phone; toast waits because sending the code is a network call.
        a.findViewById(R.id.msg_code).performClick();
        toast("验证码已发送");
        type(a, R.id.ed_password, "abc123");
        type(a, R.id.ed_verification, "12345");
        a.findViewById(R.id.tv_register).performClick();
        // The tap stops before any request because the agreement box is unchecked.
        toast("请勾选并同意隐私协议与用户协议");
        ((AppCompatCheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        a.findViewById(R.id.tv_register).performClick();
        toast("验证码错误");

        // The code the server last sent to this phone replaces the wrong code 12345, so this
        // attempt succeeds.
        type(a, R.id.ed_verification, smsCode(phone));
        a.findViewById(R.id.tv_register).performClick();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        // Registration must save the session and a non-empty rong value, and the new password must
        // work at the server.
        assertEquals(phone, LoginUtils.getInfo(a).getPhone());
        assertFalse(((String) ShareUtils.get(a, "rong", "")).isEmpty());
        assertTrue(loginWorks(phone, "abc123"));
    }

    @Test
    public void registerNeedsEveryField() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        a.findViewById(R.id.tv_register).performClick();
        // These checks run without a request and in the order phone, password, code, so the latest
        // toast is read at once and each filled field moves the error on to the next field.
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
        type(a, R.id.ed_phone, fresh());
        a.findViewById(R.id.tv_register).performClick();
        assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.ed_password, "abc123");
        a.findViewById(R.id.tv_register).performClick();
        assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginOpensMainAndItsOtherScreens() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.ed_phone, USER);
        // A wrong password must give the error toast and leave no saved session.
        type(a, R.id.ed_password, "654321");
        a.findViewById(R.id.tv_login).performClick();
        toast("账号或密码错误");
        assertFalse(LoginUtils.isLogin(a));

        // Each link is matched by index to the screen it must open; both agreement links open
        // AgreementActivity.
        int[] links = {R.id.tv_register, R.id.forget, R.id.yinsi, R.id.zhuce};
        String[] screens = {RegisterActivity.class.getName(), ForgetWordActivity.class.getName(),
                AgreementActivity.class.getName(), AgreementActivity.class.getName()};
        for (int i = 0; i < links.length; i++) {
            a.findViewById(links[i]).performClick();
            assertEquals(screens[i], started().getComponent().getClassName());
        }

        type(a, R.id.ed_password, "123456");
        a.findViewById(R.id.tv_login).performClick();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(USER, LoginUtils.getInfo(a).getPhone());
        assertFalse(((String) ShareUtils.get(a, "rong", "")).isEmpty());
    }

    @Test
    public void resetForgottenPassword() {
        String phone = fresh();
        // The phone is registered directly at the server with a known old password, so only the
        // reset screen's own work is tested.
        post("api/sms/send", null, "mobile", phone, "event", "register");
        post("api/user/register", null, "mobile", phone, "password", "old111", "code", smsCode(phone));
        ForgetWordActivity a = Robolectric.buildActivity(ForgetWordActivity.class).setup().get();
        a.findViewById(R.id.msg_code).performClick();
        // With no phone the code button shows an error and stays clickable.
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.msg_code).isClickable());
        type(a, R.id.ed_phone, phone);
        a.findViewById(R.id.msg_code).performClick();
        // Waits until the server has a code for the phone, because the request runs off the main
        // thread.
        until(() -> !smsCode(phone).isEmpty());
        // Appending a digit makes the code wrong; after the refusal the alter button must become
        // clickable again before the retry.
        type(a, R.id.ed_verification, smsCode(phone) + "9");
        type(a, R.id.ed_password, "new222");
        a.findViewById(R.id.alter).performClick();
        until(() -> a.findViewById(R.id.alter).isClickable());
        type(a, R.id.ed_verification, smsCode(phone));
        a.findViewById(R.id.alter).performClick();
        // A successful reset finishes the screen; afterwards the new password must work and the
        // old one fail.
        until(a::isFinishing);
        assertTrue(loginWorks(phone, "new222"));
        assertFalse(loginWorks(phone, "old111"));
    }

    @Test
    public void agreementShowsServerText() {
        // The text extra names the agreement and becomes the title, while the body text arrives
        // from the server later.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class).putExtra("text", "知情同意书");
        AgreementActivity a = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
        TextView content = a.findViewById(R.id.content);
        until(() -> content.getText().toString().startsWith("心理咨询不能替代医疗诊断与治疗。"));
        assertEquals("知情同意书", ((TextView) a.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void weChatSignInThenBindPhone() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Robolectric has no WeChat installed, so the button only shows a toast.
        login.findViewById(R.id.wx_login).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        // WeChat's part: its sign-in answer, handed to WXEntryActivity as the SDK's handleIntent checks it.
        SendAuth.Resp resp = new SendAuth.Resp();
        // A random code for each run, so every run presents an unseen sign-in.
        resp.code = "wx-A-" + new Random().nextInt(1000000);
        resp.state = "login";
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        // Build.VERSION.SDK_INT is used both for the sdkVersion extra and as an input to the
        // checksum, so the two values match.
        Intent intent = new Intent(login, WXEntryActivity.class).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", 1)
                .putExtra("_mmessage_sdkVersion", Build.VERSION.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, Build.VERSION.SDK_INT, "com.tencent.mm"));
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        // This sign-in has no phone bound yet, so the reply leads to the binding screen.
        assertEquals(BindingPhoneActivity.class.getName(), started().getComponent().getClassName());

        String phone = fresh();
        BindingPhoneActivity bind = Robolectric.buildActivity(BindingPhoneActivity.class).setup().get();
        type(bind, R.id.ed_phone, phone);
        bind.findViewById(R.id.msg_code).performClick();
        toast("验证码已发送");
        type(bind, R.id.ed_verification, smsCode(phone));
        type(bind, R.id.ed_password, "wx1234");
        bind.findViewById(R.id.tv_register).performClick();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(bind.isFinishing());
        assertEquals(phone, LoginUtils.getInfo(bind).getPhone());
        // The saved rong value is "ry" followed by the session token, so a token abc gives ryabc.
        assertEquals(ShareUtils.get(bind, "rong", ""), "ry" + LoginUtils.getInfo(bind).getToken());
        assertTrue(loginWorks(phone, "wx1234"));
    }

    @Test
    public void mainScreenSwitchesTabs() {
        TestSupport.loginAs(USER);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.main_consult).performClick();
        a.findViewById(R.id.main_mine).performClick();
        // Visiting consult and then mine leaves three fragments in the manager, so tabs that were
        // left are hidden rather than removed.
        until(() -> a.getSupportFragmentManager().getFragments().size() == 3);
        java.util.List<androidx.fragment.app.Fragment> shown = a.getSupportFragmentManager().getFragments();
        // Index 1 is the consult tab and index 2 the mine tab, in the order the tabs were first
        // shown.
        assertTrue(shown.get(1) instanceof ConsultFragment && shown.get(1).isHidden());
        assertTrue(shown.get(2) instanceof MineFragment && !shown.get(2).isHidden());
    }
}
