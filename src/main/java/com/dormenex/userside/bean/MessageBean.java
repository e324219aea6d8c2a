/*
 * Maps the unread count reply: a top-level time string sits beside data, whose no_read_num reads 0
 * when the key is missing.
 */
package com.dormenex.userside.bean;

/**
 * Reply of api/home/xtnoreadnum: the unread system messages.
 */
public class MessageBean {
    private String time;
    private DataBean data;

    public String getTime() {
        return time;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int no_read_num;

        public int getNo_read_num() {
            return no_read_num;
        }
    }
}
