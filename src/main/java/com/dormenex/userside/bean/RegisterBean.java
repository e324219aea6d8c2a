/*
 * Maps the register reply, which is nested three levels deep (data, then userinfo, then the
 * account fields), so callers read getData().getUserinfo(). There are only getters, and the parser
 * fills every field by its key name.
 */
package com.dormenex.userside.bean;

/**
 * Reply of api/user/register: the new account and its chat token.
 */
public class RegisterBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private UserinfoBean userinfo;

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public static class UserinfoBean {
            /**
             * id is an int while ry_uid is a String, so the two ids cannot be compared without a
             * conversion.
             */
            private int id;
            private String username;
            private String mobile;
            private String nickname;
            private String avatar;
            /**
             * token and ry_token are two distinct strings from the reply. This class does not link
             * them, so each caller must pick the right one for its use.
             */
            private String token;
            private String ry_token;
            private String ry_uid;

            public int getId() {
                return id;
            }

            public String getUsername() {
                return username;
            }

            public String getMobile() {
                return mobile;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getToken() {
                return token;
            }

            public String getRy_token() {
                return ry_token;
            }

            public String getRy_uid() {
                return ry_uid;
            }
        }
    }
}
