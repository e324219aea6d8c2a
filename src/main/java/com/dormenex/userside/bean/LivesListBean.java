/*
 * Maps the live room reply: data wraps a list of RoomDataBean, the same room type that the home
 * recommendation nests.
 */
package com.dormenex.userside.bean;

import java.util.List;

/**
 * Reply of api/home/liveslist: the live rooms.
 */
public class LivesListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RoomDataBean> data;

        public List<RoomDataBean> getData() {
            return data;
        }
    }
}
