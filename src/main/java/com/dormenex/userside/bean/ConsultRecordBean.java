/*
 * Maps the call-record reply: the outer data object wraps a second data list, so callers reach the
 * rows with getData().getData(). There are only getters, so the parser fills the private fields
 * directly, and each field name must equal its key.
 */
package com.dormenex.userside.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of api/home/lianmailogs: the user's call records.
 */
public class ConsultRecordBean {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    /**
     * The row class below is already named DataBean, so this wrapper has another name even though
     * its JSON key is also data.
     */
    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * Serializable, so a single record can be put into an Intent or Bundle as one object.
         */
        public static class DataBean implements Serializable {
            private int id;
            private String nickname;
            private String avatar;
            private String intro;
            private String star_time;
            private String end_time;
            private int is_comm;
            /**
             * star is a float here, while the review rows in DoctorDetailBean keep star as a
             * String.
             */
            private float star;
            private String contents;

            public int getId() {
                return id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getIntro() {
                return intro;
            }

            public String getStar_time() {
                return star_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public int getIs_comm() {
                return is_comm;
            }

            public float getStar() {
                return star;
            }

            public String getContents() {
                return contents;
            }
        }
    }
}
