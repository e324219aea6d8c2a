/*
 * Maps the wallet reply: the coin balance arrives as score, along with a recharge list of
 * packages. The rows are read-only except for flag, which the screen sets to mark the chosen
 * package.
 */
package com.dormenex.userside.bean;

import java.util.List;

/**
 * Reply of api/home/mywallet: the coin balance and the coin packages; flag is the selection.
 */
public class MyWalletBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int score;
        private List<RechargeBean> recharge;

        public int getScore() {
            return score;
        }

        public List<RechargeBean> getRecharge() {
            return recharge;
        }

        public static class RechargeBean {
            /**
             * price is a String while coin is an int, so the amount paid and the coins granted are
             * read in different types.
             */
            private String price;
            private int coin;
            private boolean flag;

            public String getPrice() {
                return price;
            }

            public int getCoin() {
                return coin;
            }

            public boolean isFlag() {
                return flag;
            }

            public void setFlag(boolean flag) {
                this.flag = flag;
            }
        }
    }
}
