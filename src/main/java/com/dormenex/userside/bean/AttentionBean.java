/*
 * Gson target for the followed list; the rows are reached by getData().getData(), because the
 * reply's data object and its inner list both use the key data.
 */
package com.dormenex.userside.bean;

import java.util.List;

/**
 * Reply of api/home/fanslist: the consultants the user follows.
 */
public class AttentionBean {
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
            private int user_id;
            private String nickname;
            private String avatar;
            private String hxgz_msg;

            public int getUser_id() {
                return user_id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getHxgz_msg() {
                return hxgz_msg;
            }

            /**
             * The only setter here: it changes hxgz_msg on one row in place, while the other
             * fields change only when the reply is parsed again.
             */
            public void setHxgz_msg(String hxgz_msg) {
                this.hxgz_msg = hxgz_msg;
            }
        }
    }
}
