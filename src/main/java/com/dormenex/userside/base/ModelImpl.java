/*
 * Builds and runs the app's HTTP calls. Each public method picks an HTTP method and a body (form,
 * JSON, multipart or query), request() supplies the URL and the token header, and send() passes
 * the built request to enqueue(). enqueue() sorts the reply into success or failure and posts the
 * outcome to the main thread, where send() parses a success into mClass. CLIENT and MAIN are
 * static and shared by all instances and by RetrofitManager, which reuses request(), form() and
 * enqueue() but skips the Gson step.
 */
package com.dormenex.userside.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dormenex.userside.bean.UserBean;
import com.dormenex.userside.utils.LoginUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the app's requests to the server: BASE_URL + path, with the saved login's token as header
 * "token". A reply with code 1 is parsed into the given class and goes to CallBack; any other code
 * gives the server's msg to fail; so does a network error. Both are delivered on the main thread.
 */
public class ModelImpl {
    public static final String BASE_URL = "https://consult.example/";

    /**
     * One client serves every request here and in RetrofitManager, so connections are pooled; a
     * connect over 15 s or a read gap over 30 s fails the call into onFailure.
     */
    public static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * Bound to the main looper; post() uses it so that every callback, success or failure, runs on
     * the UI thread and may touch views.
     */
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void sendMessage(Context context, String path, Map<String, Object> params, Class mClass, LoginContract.MyCallBack callBack) {
        // Form-encoded POST; form() turns each value into text, so {"page": 2} is sent as page=2.
        send(context, request(context, path).post(form(params)), mClass, callBack);
    }

    public void sendMessageObject(Context context, String path, Map<String, Object> params, Class mClass, LoginContract.MyCallBack callBack) {
        // JSON POST: Gson writes the whole map, so nested maps and lists keep their structure
        // instead of being flattened to text as in sendMessage.
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), new Gson().toJson(params));
        send(context, request(context, path).post(body), mClass, callBack);
    }

    public void sendMessageBody(Context context, String path, RequestBody body, Class mClass, LoginContract.MyCallBack callBack) {
        send(context, request(context, path).post(body), mClass, callBack);
    }

    public void getoneCategory(Context context, String path, Map<String, Object> params, Class mClass, LoginContract.MyCallBack callBack) {
        // HttpUrl.get throws IllegalArgumentException if BASE_URL plus path is not a valid URL;
        // query values become text through String.valueOf, so {"page": 2, "type": null} gives
        // ?page=2&type=null.
        HttpUrl.Builder url = HttpUrl.get(BASE_URL + path).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                url.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        // request() sets the bare URL and the token header; url() then replaces only the URL with
        // the one carrying the query, so the header is kept.
        send(context, request(context, path).url(url.build()).get(), mClass, callBack);
    }

    public void requestDataGet(Context context, String path, Class mClass, LoginContract.MyCallBack callBack) {
        // No parameters are added, so anything the server needs must already be in path.
        send(context, request(context, path).get(), mClass, callBack);
    }

    public void requestPut(Context context, String path, Map<String, Object> params, Class mClass, LoginContract.MyCallBack callBack) {
        // Same form body as sendMessage, sent as PUT; a null or empty map sends an empty form.
        send(context, request(context, path).put(form(params)), mClass, callBack);
    }

    public void uploadPost(Context context, String path, Map<String, RequestBody> params, List<MultipartBody.Part> files, Class mClass, LoginContract.MyCallBack callBack) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, RequestBody> e : params.entrySet()) {
                // A null file name makes each entry a plain field whose body and content type come
                // from the caller's RequestBody.
                body.addFormDataPart(e.getKey(), null, e.getValue());
            }
        }
        if (files != null) {
            for (MultipartBody.Part part : files) {
                body.addPart(part);
            }
        }
        send(context, request(context, path).post(body.build()), mClass, callBack);
    }

    public void requestDelete(Context context, String path, Map<String, Object> params, Class mClass, LoginContract.MyCallBack callBack) {
        // DELETE with a form body built the same way as sendMessage.
        send(context, request(context, path).delete(form(params)), mClass, callBack);
    }

    /** Multipart POST: File values are sent as files, the others as text fields. */
    public void imagePost(Context context, String path, Map<String, Object> params, Class mClass, LoginContract.MyCallBack callBack) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // Only java.io.File values become file parts; any other value is sent as its
                // String.valueOf text.
                if (e.getValue() instanceof File) {
                    File file = (File) e.getValue();
                    // The part takes the file's own name, and its type is always
                    // application/octet-stream.
                    body.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(MediaType.get("application/octet-stream"), file));
                } else {
                    body.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        send(context, request(context, path).post(body.build()), mClass, callBack);
    }

    public static Request.Builder request(Context context, String path) {
        Request.Builder builder = new Request.Builder().url(BASE_URL + path);
        // With no context, no saved user, or a user whose token is null, the request goes out
        // without the header instead of failing.
        UserBean user = context == null ? null : LoginUtils.getInfo(context);
        if (user != null && user.getToken() != null) {
            builder.header("token", user.getToken());
        }
        return builder;
    }

    static FormBody form(Map<String, Object> params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // String.valueOf turns a null value into the text null and a number into its
                // digits, e.g. {"seconds": 75L} becomes seconds=75.
                form.add(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return form.build();
    }

    /** Runs the call; hands the body of a code 1 reply to onBody, any other outcome to onFail. */
    static void enqueue(Request request, final BodyListener listener) {
        // The call runs on OkHttp's own threads, so neither callback here may touch views
        // directly; both go through post().
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure, a timeout or a cancelled call ends here, with the exception's
                // message appended.
                post(listener, null, "网络错误：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once; it is read whole into a string and the response
                // is closed before parsing, so the connection is released on every path below.
                String body = response.body() == null ? "" : response.body().string();
                response.close();
                try {
                    JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                    // Success needs a numeric code equal to 1: {"code":1,...} succeeds,
                    // {"code":0,"msg":"x"} fails with x, and {"code":0} or a JSON null msg fails
                    // with the generic text.
                    if (json.has("code") && json.get("code").getAsInt() == 1) {
                        post(listener, body, null);
                    } else {
                        post(listener, null, json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : "请求失败");
                    }
                } catch (RuntimeException e) {
                    // Reached when the body is not a JSON object, or code or msg cannot be read as
                    // a number or a string; e.g. an HTML error page with status 500 gives the text
                    // ending in 500.
                    post(listener, null, "请求失败：" + response.code());
                }
            }
        });
    }

    private static void post(final BodyListener listener, final String body, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Only failures pass a null body, so a non-null body marks success and the two
                // cases never mix.
                if (body != null) {
                    listener.onBody(body);
                } else {
                    listener.onFail(msg);
                }
            }
        });
    }

    interface BodyListener {
        void onBody(String body);

        void onFail(String msg);
    }

    private void send(Context context, Request.Builder builder, final Class mClass, final LoginContract.MyCallBack callBack) {
        enqueue(builder.build(), new BodyListener() {
            @Override
            public void onBody(String body) {
                Object bean;
                try {
                    // Gson runs here, on the main thread, and maps the whole reply, code and msg
                    // included, onto mClass by field name; a shape mismatch becomes the
                    // parse-failure message.
                    bean = new Gson().fromJson(body, mClass);
                } catch (RuntimeException e) {
                    callBack.fail("数据解析失败");
                    return;
                }
                // Called outside the try, so an exception thrown inside the caller's CallBack is
                // not mistaken for a parse failure and reported again through fail.
                callBack.CallBack(bean);
            }

            @Override
            public void onFail(String msg) {
                callBack.fail(msg);
            }
        });
    }
}
