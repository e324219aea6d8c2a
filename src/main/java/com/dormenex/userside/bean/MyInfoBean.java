/*
 * Maps the profile reply: one data object holds display strings and two ints. There are only
 * getters, so the parser fills the fields by their key names.
 */
package com.dormenex.userside.bean;

/**
 * Reply of api/home/myinfo: the profile shown on the Mine tab.
 */
public class MyInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String avatar;
        private String nickname;
        private String area;
        private int is_new_answer;
        /**
         * gender is an int code and birthday is a String. This class converts neither, and gender
         * reads 0 when the key is absent.
         */
        private int gender;
        private String birthday;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getArea() {
            return area;
        }

        public int getIs_new_answer() {
            return is_new_answer;
        }

        public int getGender() {
            return gender;
        }

        public String getBirthday() {
            return birthday;
        }
    }
}
