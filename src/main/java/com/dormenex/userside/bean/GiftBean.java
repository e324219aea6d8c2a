package com.dormenex.userside.bean;

/**
 * Reply of api/user/send_gifs; msg is shown.
 */
public class GiftBean {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
