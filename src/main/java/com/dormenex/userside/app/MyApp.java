package com.dormenex.userside.app;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alex.voice.SPlayer;
import com.squareup.picasso.Picasso;
import com.dormenex.userside.GlideCallKitImageEngine;
import com.dormenex.userside.MultiCallEndMessageProvider;
import com.dormenex.userside.rong.MsgDoctorActivity;
import com.dormenex.userside.rong.MyGiftContent;
import com.dormenex.userside.utils.ShareUtils;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.RongIMClient;

/**
 * The application: keeps its context, starts the voice player, shows chats in MsgDoctorActivity
 * with the app's own message types and, when a chat token is stored, connects the chat service.
 */
public class MyApp extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        SPlayer.init(this);
        // the manifest here is not merged with the libraries' ones, so Picasso's provider does not hand it the context
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            // only under tests: the application is created again in the same JVM, the first instance stays
        }
        RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationActivity, MsgDoctorActivity.class);
        RongIMClient.registerMessageType(MyGiftContent.class);
        RongConfigCenter.conversationConfig().addMessageProvider(new MultiCallEndMessageProvider());
        io.rong.callkit.RongCallKit.setCallKitImageEngine(new GlideCallKitImageEngine());
        initSDK();
    }

    /**
     * Connects the chat service with the stored "rong" token as user "rongID".
     */
    public static void initSDK() {
        String token = (String) ShareUtils.get(context, "rong", "");
        if (TextUtils.isEmpty(token)) {
            return;
        }
        RongCoreClient.getInstance().setCurrentUserId(String.valueOf(ShareUtils.get(context, "rongID", "")));
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                Log.i("MyApp", "chat connected: " + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("MyApp", "chat connect failed: " + errorCode);
            }
        });
    }
}
