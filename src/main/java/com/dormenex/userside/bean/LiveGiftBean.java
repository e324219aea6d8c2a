package com.dormenex.userside.bean;

/**
 * A gift sent in a live room, carried as Gson JSON in the chat message content.
 */
public class LiveGiftBean {
    private String imgGift;
    private String name;
    private int num;

    public String getImgGift() {
        return imgGift;
    }

    public void setImgGift(String imgGift) {
        this.imgGift = imgGift;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
