/*
 * Maps one page of system messages: the outer data object wraps a data list, which is read with
 * getData().getData(). There are only getters, so the parser fills the fields by name.
 */
package com.dormenex.userside.bean;

import java.util.List;

/**
 * Reply of the system message list: one page of messages.
 */
public class MsgSystemBean {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private int id;
            private String title;
            private String content;
            /**
             * is_read is an int, not a boolean; the meaning of each number comes from the reply
             * and is not decided here.
             */
            private int is_read;
            private String time_publish;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public int getIs_read() {
                return is_read;
            }

            public String getTime_publish() {
                return time_publish;
            }
        }
    }
}
