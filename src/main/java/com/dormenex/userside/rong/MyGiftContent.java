package com.dormenex.userside.rong;

import io.rong.imlib.model.MessageContent;

/**
 * A chat message telling the consultant of a gift: the gift's picture and name.
 */
public class MyGiftContent extends MessageContent {
    private String goodsCover;
    private String goodsName;

    public String getGoodsCover() {
        return goodsCover;
    }

    public void setGoodsCover(String goodsCover) {
        this.goodsCover = goodsCover;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }
}
