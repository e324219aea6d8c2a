/*
 * Describes one live room as parsed from a reply, and implements Serializable so the whole object
 * can go into an Intent extra. The fields are read-only after parsing and are matched to keys by
 * name.
 */
package com.dormenex.userside.bean;

import java.io.Serializable;

/**
 * One live room (api/home/liveslist rows, home recommendations); handed to the room as extra "dataBean".
 */
public class RoomDataBean implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
     * removing a field changes it.
     */
    private int id;
    private int uid;
    private int showid;
    private String title;
    private String nickname;
    private String avatar;
    private int islive;
    private int lm_status;
    /**
     * pull, stream and lm_push are kept as the raw strings from the reply. Nothing here checks
     * them, and an absent key yields null.
     */
    private String pull;
    private String stream;
    private String lm_push;

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public int getShowid() {
        return showid;
    }

    public String getTitle() {
        return title;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getIslive() {
        return islive;
    }

    public int getLm_status() {
        return lm_status;
    }

    public String getPull() {
        return pull;
    }

    public String getStream() {
        return stream;
    }

    public String getLm_push() {
        return lm_push;
    }
}
