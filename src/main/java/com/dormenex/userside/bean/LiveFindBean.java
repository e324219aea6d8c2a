package com.dormenex.userside.bean;

/**
 * Reply of api/lives/lmfind; msg "满足连麦条件" means a call may start, data.time is the seconds left.
 * Also parsed with fastjson, which fills fields through setters.
 */
public class LiveFindBean {
    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int time;

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }
    }
}
