/*
 * Maps the reply listing consultants the user has time with: data wraps a second data list, so the
 * rows are reached with getData().getData(). There are only getters, and the parser fills each
 * field by its key name.
 */
package com.dormenex.userside.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of api/home/mylianmai: the consultants the user has call time with.
 */
public class LineRecordBean {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * Serializable, so a row can be put into an Intent or Bundle as one object.
         */
        public static class DataBean implements Serializable {
            private int id;
            private int ouid;
            private String nickname;
            private String avatar;
            private String intro;
            /**
             * lm_time is an int taken from the reply without any range check here.
             */
            private int lm_time;

            public int getId() {
                return id;
            }

            public int getOuid() {
                return ouid;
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

            public int getLm_time() {
                return lm_time;
            }
        }
    }
}
