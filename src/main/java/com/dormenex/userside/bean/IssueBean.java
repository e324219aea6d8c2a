package com.dormenex.userside.bean;

/**
 * Reply of api/home/submit_ask; msg is shown.
 */
public class IssueBean {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
