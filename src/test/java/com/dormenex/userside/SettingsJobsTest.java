/*
 * Exercises the settings screen, password change, account deletion and log-out under Robolectric,
 * using AccountJobsTest's helpers to wait for screens and toasts. Tests that change or delete an
 * account first register a new one at the server, so the shared numbers keep their password; the
 * other tests log in as 13900000002. logOut swaps the JVM's security manager for the span of one
 * click, because the app's log-out calls System.exit.
 */
package com.dormenex.userside;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dormenex.userside.ui.activity.AgreementActivity;
import com.dormenex.userside.ui.activity.LoginActivity;
import com.dormenex.userside.ui.activity.LogoutActivity;
import com.dormenex.userside.ui.activity.SystemSettingActivity;
import com.dormenex.userside.ui.activity.UpDatePasswordActivity;
import com.dormenex.userside.ui.activity.WelcomeActivity;
import com.dormenex.userside.utils.LoginUtils;
import com.dormenex.userside.utils.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;

import static com.dormenex.userside.AccountJobsTest.fresh;
import static com.dormenex.userside.AccountJobsTest.loginWorks;
import static com.dormenex.userside.AccountJobsTest.started;
import static com.dormenex.userside.AccountJobsTest.toast;
import static com.dormenex.userside.AccountJobsTest.type;
import static com.dormenex.userside.TestSupport.post;
import static com.dormenex.userside.TestSupport.smsCode;
import static com.dormenex.userside.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Issue 11: settings, change password, delete account, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** Registers a fresh phone with password 123456 at the server and logs in as it. */
    private static String freshLogin() {
        // The password 123456 has to match the one TestSupport.loginAs sends, or the login on the
        // next line would fail.
        String phone = fresh();
        post("api/sms/send", null, "mobile", phone, "event", "register");
        post("api/user/register", null, "mobile", phone, "password", "123456", "code", smsCode(phone));
        TestSupport.loginAs(phone);
        return phone;
    }

    @Test
    public void settingsScreen() {
        TestSupport.loginAs("13900000002");
        SystemSettingActivity a = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        // The version label is "V" plus the build's version name, so version 1.2.0 shows as
        // V1.2.0.
        assertEquals("V" + BuildConfig.VERSION_NAME, ((TextView) a.findViewById(R.id.app_code)).getText().toString());
        a.findViewById(R.id.agreement_privacy).performClick();
        assertEquals("隐私政策", started().getStringExtra("text"));
        a.findViewById(R.id.agreement_user).performClick();
        Intent user = started();
        assertEquals(AgreementActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("用户协议", user.getStringExtra("text"));
        a.findViewById(R.id.agreement_permissions).performClick();
        Intent permissions = started();
        // The permissions entry opens the system's app-details page, addressed by a package: URI
        // carrying the app's own package name.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, permissions.getAction());
        assertEquals("package:" + a.getPackageName(), permissions.getDataString());

        a.findViewById(R.id.cache_clear).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Confirming clears the cache, shows the toast at once and dismisses the dialog.
        ask.findViewById(R.id.sure).performClick();
        assertEquals("成功清除缓存", ShadowToast.getTextOfLatestToast());
        assertFalse(ask.isShowing());
    }

    @Test
    public void changePassword() {
        String phone = freshLogin();
        UpDatePasswordActivity a = Robolectric.buildActivity(UpDatePasswordActivity.class).setup().get();
        // The phone field is prefilled from the saved session.
        assertEquals(phone, ((TextView) a.findViewById(R.id.ed_phone)).getText().toString());
        a.findViewById(R.id.sure).performClick();
        // The code is checked before the password, so with both fields empty the code error shows.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.msg_code).performClick();
        toast("验证码已发送");
        // A wrong code, so the later tap reaches the server and is refused; after that the submit
        // button must be usable again.
        type(a, R.id.ed_verification, "12345");
        a.findViewById(R.id.sure).performClick();
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.ed_password, "pw7777");
        a.findViewById(R.id.sure).performClick();
        toast("验证码错误");
        assertTrue(a.findViewById(R.id.sure).isClickable());

        type(a, R.id.ed_verification, smsCode(phone));
        a.findViewById(R.id.sure).performClick();
        toast("密码重置成功");
        assertTrue(a.isFinishing());
        assertTrue(loginWorks(phone, "pw7777"));
        assertFalse(loginWorks(phone, "123456"));
    }

    @Test
    public void deleteAccount() {
        String phone = freshLogin();
        LogoutActivity a = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        a.findViewById(R.id.logout).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the deletion returns to login, drops the local session and removes the
        // account at the server, so its password stops working.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertFalse(LoginUtils.isLogin(a));
        assertFalse(loginWorks(phone, "123456"));
    }

    @Test
    public void logOut() {
        TestSupport.loginAs("13900000002");
        // The first flag is set before log-out, and the final Welcome start shows that routing
        // still goes to login.
        ShareUtils.put(org.robolectric.RuntimeEnvironment.getApplication(), "first", true);
        SystemSettingActivity a = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        ArrayList<View> label = new ArrayList<>();
        a.findViewById(R.id.setting_logout).findViewsWithText(label, "退出登录", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, label.size());
        // The log-out ends the process with System.exit(0); here that call is stopped so the JVM goes on.
        SecurityManager host = System.getSecurityManager();
        // checkPermission allows everything, so the rest of the test runs, including the restore
        // in finally. Only checkExit throws, which turns System.exit into an exception that
        // carries the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            a.findViewById(R.id.setting_logout).performClick();
            // This line is reached only if the click returned without calling System.exit.
            fail("the log-out did not end the process");
        } catch (SecurityException exited) {
            assertEquals("exit 0", exited.getMessage());
        } finally {
            // The previous manager is restored even when an assertion fails, so later tests can
            // exit normally.
            System.setSecurityManager(host);
        }
        // The login screen was started before the exit call, so its intent is still recorded.
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertFalse(LoginUtils.isLogin(a));
        // Log-out also clears the rong preference to an empty string.
        assertEquals("", ShareUtils.get(a, "rong", ""));

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }
}
