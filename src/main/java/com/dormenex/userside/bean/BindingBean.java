/*
 * Gson target whose data carries the account's token, mobile, ry_token and ry_uid, all as text.
 */
package com.dormenex.userside.bean;

/**
 * Reply of api/user/wxbindmobile: the account after binding the phone.
 */
public class BindingBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Each getter returns null when its key is absent, since nothing sets a default.
     */
    public static class DataBean {
        private String token;
        private String mobile;
        private String ry_token;
        private String ry_uid;

        public String getToken() {
            return token;
        }

        public String getMobile() {
            return mobile;
        }

        public String getRy_token() {
            return ry_token;
        }

        public String getRy_uid() {
            return ry_uid;
        }
    }
}
