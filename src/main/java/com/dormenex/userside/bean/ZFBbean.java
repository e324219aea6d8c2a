package com.dormenex.userside.bean;

/**
 * Reply of api/home/alcoinspay: data is the Alipay order string.
 */
public class ZFBbean {
    private String data;

    public String getData() {
        return data;
    }
}
