package com.dormenex.userside.bean;

/**
 * Reply of api/home/buycion: the new unpaid coin order.
 */
public class BuyCionBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String order_no;

        public String getOrder_no() {
            return order_no;
        }
    }
}
