/*
 * Gson target whose rows are reached by getData().getBill().getData(); each row holds info, num
 * and addtime as text.
 */
package com.dormenex.userside.bean;

import java.util.List;

/**
 * Reply of api/home/bill: one page of coin movements.
 */
public class BillsBean {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private BillBean bill;

        public BillBean getBill() {
            return bill;
        }

        public static class BillBean {
            private List<DataBean> data;

            public List<DataBean> getData() {
                return data;
            }

            public static class DataBean {
                private String info;
                /**
                 * num is a String, so a sign or decimals in the reply, such as -10 or 5.5, reach
                 * the screen exactly as sent.
                 */
                private String num;
                private String addtime;

                public String getInfo() {
                    return info;
                }

                public String getNum() {
                    return num;
                }

                public String getAddtime() {
                    return addtime;
                }
            }
        }
    }
}
