/*
 * Holds the signed-in account in memory and is built through the constructor rather than by a
 * parser. Only phone and token can change after construction; the other four fields stay as the
 * constructor set them.
 */
package com.dormenex.userside.bean;

/**
 * The logged-in user, kept by LoginUtils as Gson JSON; token is sent as the "token" header.
 */
public class UserBean {
    private int userId;
    private String username;
    private String phone;
    private String nickname;
    private String imgHand;
    private String token;

    public UserBean(int userId, String username, String phone, String nickname, String imgHand, String token) {
        this.userId = userId;
        this.username = username;
        this.phone = phone;
        this.nickname = nickname;
        this.imgHand = imgHand;
        this.token = token;
    }

    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImgHand() {
        return imgHand;
    }

    public String getToken() {
        return token;
    }

    /**
     * token has a setter, so the header value can be replaced without building a new UserBean.
     */
    public void setToken(String token) {
        this.token = token;
    }
}
