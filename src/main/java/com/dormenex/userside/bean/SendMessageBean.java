package com.dormenex.userside.bean;

/**
 * Reply of api/home/sendmsgquery; msg "不可以发送" means no message may be sent.
 */
public class SendMessageBean {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
