/*
 * Maps a bare data array of rows that each hold only ask, the question text; there are only
 * getters, and the parser fills the fields.
 */
package com.dormenex.userside.bean;

import java.util.List;

/**
 * Quick-reply questions listed by BackdropIssueDialog.
 */
public class KjhfsBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String ask;

        public String getAsk() {
            return ask;
        }
    }
}
