package com.dormenex.userside.bean;

import java.util.List;

/**
 * Reply of api/home/consult: the banner of the consult tab.
 */
public class ConsultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> banner;

        public List<String> getBanner() {
            return banner;
        }
    }
}
