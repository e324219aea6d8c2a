package com.dormenex.userside.bean;

/**
 * Reply of api/home/getuserinfos; is_newp 2 means the free first minutes are used up.
 * Also parsed with fastjson, which fills fields through setters.
 */
public class NewWelfareBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int is_newp;

        public int getIs_newp() {
            return is_newp;
        }

        public void setIs_newp(int is_newp) {
            this.is_newp = is_newp;
        }
    }
}
