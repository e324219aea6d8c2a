package com.dormenex.userside.bean;

/**
 * Reply of api/home/buylmtime; msg is shown.
 */
public class IMTimeBean {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
