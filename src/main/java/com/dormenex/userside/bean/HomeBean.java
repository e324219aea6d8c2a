/*
 * Maps the home page reply: one data object holds help rows, a word string, a list of ask rows and
 * a single tuijian object that in turn nests a live room. There are only getters, so the parser
 * writes the private fields directly and renaming any field breaks its match with the reply key.
 */
package com.dormenex.userside.bean;

import java.util.List;

/**
 * Reply of the home page request (HomeMode): help entries, word of the day, quick questions and a recommendation.
 */
public class HomeBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<HelpBean> help;
        private String word;
        private List<AsksBean> asks;
        private TuijianBean tuijian;

        public List<HelpBean> getHelp() {
            return help;
        }

        public String getWord() {
            return word;
        }

        public List<AsksBean> getAsks() {
            return asks;
        }

        public TuijianBean getTuijian() {
            return tuijian;
        }

        /**
         * Each help entry is an object with one value field, not a bare string.
         */
        public static class HelpBean {
            private String value;

            public String getValue() {
                return value;
            }
        }

        /**
         * Has the same fields as the MyAskBean rows but is a separate class, so a change to one is
         * not reflected in the other.
         */
        public static class AsksBean {
            private int id;
            private String info;
            private String ask_price;
            /**
             * The name anwser_now_num must stay exactly as written, because the field is matched
             * to the reply key by name.
             */
            private int anwser_now_num;
            private String add_time;

            public int getId() {
                return id;
            }

            public String getInfo() {
                return info;
            }

            public String getAsk_price() {
                return ask_price;
            }

            public int getAnwser_now_num() {
                return anwser_now_num;
            }

            public String getAdd_time() {
                return add_time;
            }
        }

        public static class TuijianBean {
            private String nickname;
            private String avatar;
            private String intro;
            private String main_images;
            /**
             * lives reuses RoomDataBean, so this room is the same Serializable type that the live
             * list produces.
             */
            private RoomDataBean lives;

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getIntro() {
                return intro;
            }

            public String getMain_images() {
                return main_images;
            }

            public RoomDataBean getLives() {
                return lives;
            }
        }
    }
}
