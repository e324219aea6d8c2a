/*
 * Connects a view to a model for network calls. Each public method passes its path, its parameters
 * or body, and a result class straight to the matching model method, along with an anonymous
 * callback. That callback sends a success payload to the view's request method and a failure
 * message to the view's fail method. Every call therefore ends in one of these two view methods.
 * All calls share the single model instance, and destory drops it.
 */
package com.dormenex.userside.base;

import android.content.Context;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Bound to LoginContract.IView, so getView() gives back a view that has both request and fail.
 */
public class PresenterImpl extends BasePresenter<LoginContract.IView> {
    /**
     * Created eagerly, so no setup is needed before the first call. destory sets it to null, and
     * only sendMessage builds it again.
     */
    private ModelImpl model = new ModelImpl();

    public void sendMessage(final Context context, String path, Map<String, Object> params, Class mClass) {
        // Builds the model again if destory has run, so this call still reaches the model instead
        // of being made on null.
        if (model == null) {
            model = new ModelImpl();
        }
        model.sendMessage(context, path, params, mClass, new LoginContract.MyCallBack() {
            @Override
            public void CallBack(Object content) {
                // getView() runs when the reply arrives, not when the request starts, so the reply
                // goes to whatever view the base presenter holds at that moment.
                getView().request(content);
            }

            @Override
            public void fail(String msg) {
                getView().fail(msg);
            }
        });

    }

    /**
     * Uses the same callback routing as sendMessage, but sends the map through the model's
     * object-style method.
     */
    public void sendMessageObject(Context context, String path, Map<String, Object> params, Class mClass) {

        model.sendMessageObject(context, path, params, mClass, new LoginContract.MyCallBack() {
            @Override
            public void CallBack(Object content) {
                getView().request(content);
            }

            @Override
            public void fail(String msg) {
                getView().fail(msg);
            }
        });
    }

    /**
     * Takes a RequestBody the caller has already built instead of a map. Results are routed the
     * same way.
     */
    public void sendMessageBody(Context context, String path, RequestBody body, Class mClass) {

        model.sendMessageBody(context, path, body, mClass, new LoginContract.MyCallBack() {
            @Override
            public void CallBack(Object content) {
                getView().request(content);
            }

            @Override
            public void fail(String msg) {
                getView().fail(msg);
            }
        });
    }

    /**
     * Same routing; the path and params are passed to the model's getoneCategory unchanged.
     */
    public void getoneCategory(Context context, String path, Map<String, Object> params, Class mClass) {
        model.getoneCategory(context, path, params, mClass, new LoginContract.MyCallBack() {
            @Override
            public void CallBack(Object content) {
                getView().request(content);
            }

            @Override
            public void fail(String msg) {
                getView().fail(msg);
            }
        });
    }

    /**
     * GET request that carries no parameter map; only the path and mClass go to the model.
     */
    public void sendGet(Context context, String path, Class mClass) {
        model.requestDataGet(context, path, mClass, new LoginContract.MyCallBack() {
            @Override
            public void CallBack(Object content) {
                getView().request(content);
            }

            @Override
            public void fail(String msg) {
                getView().fail(msg);
            }
        });
    }

    /**
     * PUT request through the model; a success or failure comes back to the view the same way as
     * in the other methods.
     */
    public void onPutStartRequest(Context context, String path, Map<String, Object> params, Class mClass) {
        model.requestPut(context, path, params, mClass, new LoginContract.MyCallBack() {
            @Override
            public void CallBack(Object content) {
                getView().request(content);
            }

            @Override
            public void fail(String msg) {
                getView().fail(msg);
            }
        });
    }

    /**
     * Multipart upload: arrMaps holds string-keyed RequestBody parts and file holds ready-made
     * MultipartBody parts. Both are passed on exactly as the caller built them.
     */
    public void uploadPost(Context mContext, String url, Map<String, RequestBody> arrMaps, List<MultipartBody.Part> file, Class mClass) {
        model.uploadPost(mContext, url, arrMaps, file, mClass, new LoginContract.MyCallBack() {
            @Override
            public void CallBack(Object content) {
                getView().request(content);
            }

            @Override
            public void fail(String msg) {
                getView().fail(msg);
            }
        });
    }

    /**
     * DELETE request with a parameter map, routed through the same callback shape.
     */
    public void sendMessageDelete(Context context, String path, Map<String, Object> params, Class mClass) {
        model.requestDelete(context, path, params, mClass, new LoginContract.MyCallBack() {
            @Override
            public void CallBack(Object content) {
                getView().request(content);
            }

            @Override
            public void fail(String msg) {
                getView().fail(msg);
            }
        });
    }

    public void imagePost(Context mContext, String url, Map<String, Object> map, Class mClass) {
        model.imagePost(mContext, url, map, mClass, new LoginContract.MyCallBack() {
            @Override
            public void CallBack(Object content) {
                getView().request(content);
            }

            @Override
            public void fail(String msg) {
                getView().fail(msg);
            }
        });
    }

    /**
     * Only drops the reference to the model. Nothing here cancels requests already handed to it.
     */
    public void destory() {
        if (model != null) {
            model = null;
        }
    }


}
