/*
 * Gson target holding a list of tiers under data, each with an id and an integer price.
 */
package com.dormenex.userside.bean;

import java.util.List;

/**
 * Reply of api/home/ask_dw: the price tiers of a quick question.
 */
public class AskDwBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int id;
            /**
             * Read as int, so a price such as 9.9 in the reply makes Gson throw, and ModelImpl
             * reports a parse failure.
             */
            private int price;

            public int getId() {
                return id;
            }

            public int getPrice() {
                return price;
            }
        }
    }
}
