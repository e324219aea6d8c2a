package com.dormenex.userside.bean;

/**
 * Reply of api/home/wxcoinspay: data is the WeChat pay request as JSON text.
 */
public class WacherBean {
    private String data;

    public String getData() {
        return data;
    }
}
