package com.dormenex.userside.bean;

/**
 * Reply of api/home/doguanzhu (follow on/off); msg is shown.
 */
public class FocusBean {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
