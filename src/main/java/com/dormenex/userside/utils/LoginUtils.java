/*
 * Persists the signed-in user in private SharedPreferences and reads it back. saveInfo turns the
 * UserBean into Gson JSON, passes it through AESUtils.encode and stores it under one key. getInfo
 * reverses this, and isLogin treats any readable stored user as logged in. Both saving and reading
 * also copy the nickname and avatar into NewLoginUtils static fields.
 */
package com.dormenex.userside.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dormenex.userside.bean.UserBean;
import com.google.gson.Gson;

import io.rong.callkit.util.NewLoginUtils;

/**
 * 登陆信息
 */
public class LoginUtils {


    private static String KEY = "USERSIDE";

    private static String SP_NAME = "XINYV";
    public static void saveInfo(Context mContext, UserBean user) {
        NewLoginUtils.name = user.getNickname();
        NewLoginUtils.url = user.getImgHand();
        saveUser(mContext, AESUtils.encode(new Gson().toJson(user)));
    }

    public static UserBean getInfo(Context mContext) {
        Gson gson = new Gson();
        String json = getInfoStr(mContext);
        // An empty string here covers both a missing saved value and a failed decode, so either
        // case reads as logged out.
        if (StringUtil.isEmpty(json)) {
            return null;
        } else {
            UserBean user = gson.fromJson(json, UserBean.class);
            NewLoginUtils.name = user.getNickname();
            NewLoginUtils.url = user.getImgHand();
            return user;
        }
    }

    public static boolean isLogin(Context mContext) {
        UserBean user = getInfo(mContext);
        if (user == null) {
            return false;
        }
        return true;
    }

    /**
     * Clears every entry in the preference file, not only the user key; commit writes
     * synchronously.
     */
    public static void clearInfo(Context mContext) {
        SharedPreferences shared = mContext.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.clear();
        editor.commit();
    }

    private static void saveUser(Context mContext, String userInfoStr) {
        SharedPreferences shared = mContext.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        try {
            shared.edit().putString(KEY, userInfoStr).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string instead of throwing when decoding fails.
     */
    private static String getInfoStr(Context mContext) {
        SharedPreferences shared = mContext.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String userInfoStr = shared.getString(KEY, "");
        if (StringUtil.isEmpty(userInfoStr)) {
            return "";
        } else {
            try {
                return AESUtils.decode(userInfoStr);
            } catch (Exception e) {
                return "";
            }
        }
    }
}
