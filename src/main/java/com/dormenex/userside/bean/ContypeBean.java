/*
 * Maps the category reply, whose data is a bare array of id and name rows rather than an object;
 * the rows have only getters and are filled by the parser.
 */
package com.dormenex.userside.bean;

import java.util.List;

/**
 * Reply of api/home/contypes: the consultant categories.
 */
public class ContypeBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
