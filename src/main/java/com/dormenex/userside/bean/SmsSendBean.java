package com.dormenex.userside.bean;

/**
 * Reply of a verification-code request; msg is shown.
 */
public class SmsSendBean {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
