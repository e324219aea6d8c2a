package com.dormenex.userside.bean;

/**
 * Plain reply (resetpwd, doyjfk, buyanswer): code 1 is success, msg is shown.
 */
public class PasswordBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
