package com.dormenex.userside.base;

import com.dormenex.userside.app.MyApp;

import java.util.Map;

/**
 * Form POST to the server (same base URL and token as ModelImpl) that hands back the whole body of
 * a code 1 reply as text; any other code, or a network error, gives onFail a message.
 */
public class RetrofitManager {
    private static final RetrofitManager INSTANCE = new RetrofitManager();

    public static RetrofitManager getInstance() {
        return INSTANCE;
    }

    public void post(String path, Map<String, Object> params, final HttpListener listener) {
        ModelImpl.enqueue(ModelImpl.request(MyApp.getContext(), path).post(ModelImpl.form(params)).build(), new ModelImpl.BodyListener() {
            @Override
            public void onBody(String body) {
                listener.onSuccess(body);
            }

            @Override
            public void onFail(String msg) {
                listener.onFail(msg);
            }
        });
    }

    public interface HttpListener {
        void onSuccess(String data);

        void onFail(String data);
    }
}
