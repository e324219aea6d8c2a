package com.dormenex.userside.live;

/**
 * One row of the live room's message list: who (id, name, avatar) and what; type "0" is an entrance,
 * "4" a leave, others a message.
 */
public class LiveRoomBean {
    private String hand;
    private String name;
    private String type;
    private String id;
    private String message;

    public String getHand() {
        return hand;
    }

    public void setHand(String hand) {
        this.hand = hand;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
