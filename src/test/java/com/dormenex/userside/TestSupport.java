package com.dormenex.userside;

import android.os.Looper;

import com.dormenex.userside.bean.RegisterBean;
import com.dormenex.userside.ui.activity.LoginActivity;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the server stand-in's test entries, a saved login, and waiting for network answers. */
public final class TestSupport {
    public static final String SERVER = "https://consult.example/";
    private static final OkHttpClient HTTP = new OkHttpClient();

    private TestSupport() {
    }

    /** POSTs a form (key, value, ...) to the server stand-in, with the token when given, and returns the body. */
    public static String post(String path, String token, String... keyValues) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) form.add(keyValues[i], keyValues[i + 1]);
        Request.Builder request = new Request.Builder().url(SERVER + path).post(form.build());
        if (token != null) request.header("token", token);
        return call(request.build());
    }

    /** The last SMS code the server stand-in sent to this phone. */
    public static String smsCode(String mobile) {
        return call(new Request.Builder().url(SERVER + "stub/smscode?mobile=" + mobile).build()).trim();
    }

    /** Logs in at the server and saves the session as the login screen does; returns the token. */
    public static String loginAs(String mobile) {
        RegisterBean bean = new Gson().fromJson(post("api/user/login", null, "mobile", mobile, "password", "123456"), RegisterBean.class);
        LoginActivity.saveSession(RuntimeEnvironment.getApplication(), bean.getData().getUserinfo());
        return bean.getData().getUserinfo().getToken();
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static String call(Request request) {
        try (okhttp3.Response response = HTTP.newCall(request).execute()) {
            return response.body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
