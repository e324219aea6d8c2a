/*
 * Maps the gift list reply, a bare data array of gift rows. The rows are read-only apart from
 * flag, which the dialog sets after parsing to mark its selection.
 */
package com.dormenex.userside.bean;

import java.util.List;

/**
 * Reply of api/user/giftslist; flag is the selection in the gift dialog.
 */
public class GiftsBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String gift_name;
        private String gift_img;
        /**
         * gift_price is a String, so comparing it with a numeric balance requires parsing it
         * first.
         */
        private String gift_price;
        private boolean flag;

        public int getId() {
            return id;
        }

        public String getGift_name() {
            return gift_name;
        }

        public String getGift_img() {
            return gift_img;
        }

        public String getGift_price() {
            return gift_price;
        }

        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }
    }
}
