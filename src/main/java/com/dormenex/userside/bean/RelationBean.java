package com.dormenex.userside.bean;

import java.util.List;

/**
 * Reply of api/home/lianxiwe: contact entries, each a name and its value.
 */
public class RelationBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
