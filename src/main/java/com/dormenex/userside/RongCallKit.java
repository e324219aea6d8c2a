/*
 * Starts a one-to-one call through the call library under the app's own media type. Given an
 * Activity, it opens the call screen for a result, and when the library reports the call's end,
 * record posts the seconds talked and then closes that screen with the result intent. From any
 * other Context the call starts without a result and nothing is recorded.
 */
package com.dormenex.userside;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dormenex.userside.base.RetrofitManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import io.rong.callkit.SingleCallActivity;

/**
 * 一对一语音通话：从页面发起时以请求码 10 打开通话页，挂断后把通话时长记到服务器（api/lives/calllog），
 * 返回的通话记录 id 以 "lid" 交回发起页（用于评价）。
 */
public class RongCallKit {

    public static final int REQUEST_CALL = 10;

    public enum CallMediaType {
        CALL_MEDIA_TYPE_AUDIO
    }

    public static void startSingleCall(Context context, String targetId, CallMediaType mediaType) {
        // Maps by constant name, so each constant here needs a twin with the same name in the
        // library's enum, or valueOf throws IllegalArgumentException.
        io.rong.callkit.RongCallKit.CallMediaType type = io.rong.callkit.RongCallKit.CallMediaType.valueOf(mediaType.name());
        // Only an Activity can receive a result, so other contexts start the call plainly and skip
        // the record step.
        if (!(context instanceof Activity)) {
            io.rong.callkit.RongCallKit.startSingleCall(context, targetId, type);
            return;
        }
        io.rong.callkit.RongCallKit.startSingleCallForResult((Activity) context, targetId, type, REQUEST_CALL,
                (screen, id, seconds) -> record(screen, id, seconds));
    }

    /** 记录通话；失败时不带 lid 返回，发起页就不弹评价。 */
    private static void record(SingleCallActivity screen, String targetId, long seconds) {
        Map<String, Object> params = new HashMap<>();
        params.put("cid", targetId);
        params.put("seconds", seconds);
        RetrofitManager.getInstance().post("api/lives/calllog", params, new RetrofitManager.HttpListener() {
            @Override
            public void onSuccess(String data) {
                Intent result = new Intent();
                try {
                    result.putExtra("lid", new JSONObject(data).optString("data"));
                } catch (Exception e) {
                    // 回复不是 JSON：不带 lid
                }
                // The screen is finished only after the server answers, so the caller's result
                // carries lid only when the reply parsed.
                screen.finishWithResult(result);
            }

            @Override
            public void onFail(String msg) {
                // A failed request still closes the call screen, but with an empty intent.
                screen.finishWithResult(new Intent());
            }
        });
    }
}
