/*
 * Holds the parsed reply for the call-time purchase screen: data wraps the balance (score) and the
 * package rows. Only flag has a setter, so every other field is written directly by the JSON
 * parser, and each field name must match its key in the reply.
 */
package com.dormenex.userside.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of api/home/lmtimelist: the coin balance and the call-time packages; flag is the selection.
 */
public class BuyTimeBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int score;
        private List<ListBean> list;

        public int getScore() {
            return score;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Serializable, so one package row can be put into an Intent or Bundle as a whole.
         */
        public static class ListBean implements Serializable {
            private int id;
            private int lm_times;
            private String lm_price;
            /**
             * flag is the one writable field, so the screen can move the selection from row to row
             * after parsing without building new rows.
             */
            private boolean flag;

            public int getId() {
                return id;
            }

            public int getLm_times() {
                return lm_times;
            }

            public String getLm_price() {
                return lm_price;
            }

            public boolean isFlag() {
                return flag;
            }

            public void setFlag(boolean flag) {
                this.flag = flag;
            }
        }
    }
}
