package com.dormenex.userside.bean;

/**
 * Reply that opens a call record: data is its id (lid).
 */
public class LiveRecordBean {
    private String msg;
    private String data;

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
