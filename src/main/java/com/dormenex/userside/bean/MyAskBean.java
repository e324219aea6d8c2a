/*
 * Maps one page of the user's questions: the outer data object wraps a data list, reached with
 * getData().getData(). The rows carry the same fields as the HomeBean ask rows but are a separate
 * type.
 */
package com.dormenex.userside.bean;

import java.util.List;

/**
 * Reply of the user's question list: one page of questions.
 */
public class MyAskBean {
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
            private String info;
            /**
             * ask_price is a String, as is add_time, so any number or date handling has to happen
             * in the caller.
             */
            private String ask_price;
            private int anwser_now_num;
            private String add_time;

            public int getId() {
                return id;
            }

            public String getInfo() {
                return info;
            }

            public String getAsk_price() {
                return ask_price;
            }

            public int getAnwser_now_num() {
                return anwser_now_num;
            }

            public String getAdd_time() {
                return add_time;
            }
        }
    }
}
