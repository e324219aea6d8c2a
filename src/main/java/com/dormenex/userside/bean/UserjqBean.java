package com.dormenex.userside.bean;

/**
 * Reply of the co-host credentials request (NewLiveMode.getuserjq): app id and signature.
 */
public class UserjqBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int appid;
        private String jq;

        public int getAppid() {
            return appid;
        }

        public String getJq() {
            return jq;
        }
    }
}
