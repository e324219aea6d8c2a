/*
 * Gson target for the agreement reply: data holds the document's title and its content text.
 */
package com.dormenex.userside.bean;

/**
 * Reply of api/user/agreement: one document (隐私政策, 用户协议, 关于我们, 知情同意书) by name.
 */
public class AgreementBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Field names must match the reply's keys exactly, since Gson fills fields by name; a missing
     * key leaves its field null.
     */
    public static class DataBean {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
