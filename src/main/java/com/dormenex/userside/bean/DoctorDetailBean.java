/*
 * Maps the consultant detail reply: one data object carries profile fields, int counters and three
 * lists (subjects, gift, yinxiang), each list holding its own nested row type. There are no
 * setters, so the parser writes the fields directly and field names must equal the reply keys. A
 * key missing from the reply leaves an int at 0 and a String or List at null.
 */
package com.dormenex.userside.bean;

import java.util.List;

/**
 * Reply of api/home/getCounDetail: one consultant with subjects, gifts received and reviews.
 */
public class DoctorDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String nickname;
        private String avatar;
        private String intro;
        private String main_images;
        private String sounds;
        private int sounds_ms;
        private int voice_call_price;
        /**
         * is_guanzhu and the counters below are plain ints with no range check here, so whatever
         * number the reply sends is returned as is.
         */
        private int is_guanzhu;
        private int lianmai_time_num;
        private int help_num;
        private int gift_num;
        private int good_com_num;
        /**
         * comprehensive_score is a String while the other counters are int, so it must be parsed
         * before any arithmetic or sorting.
         */
        private String comprehensive_score;
        private int fans_num;
        /**
         * Any of these three lists is null when its key is absent, so callers should check for
         * null before iterating.
         */
        private List<SubjectsBean> subjects;
        private List<GiftBean> gift;
        private List<YinxiangBean> yinxiang;

        public int getId() {
            return id;
        }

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

        public String getSounds() {
            return sounds;
        }

        public int getSounds_ms() {
            return sounds_ms;
        }

        public int getVoice_call_price() {
            return voice_call_price;
        }

        public int getIs_guanzhu() {
            return is_guanzhu;
        }

        public int getLianmai_time_num() {
            return lianmai_time_num;
        }

        public int getHelp_num() {
            return help_num;
        }

        public int getGift_num() {
            return gift_num;
        }

        public int getGood_com_num() {
            return good_com_num;
        }

        public String getComprehensive_score() {
            return comprehensive_score;
        }

        public int getFans_num() {
            return fans_num;
        }

        public List<SubjectsBean> getSubjects() {
            return subjects;
        }

        public List<GiftBean> getGift() {
            return gift;
        }

        public List<YinxiangBean> getYinxiang() {
            return yinxiang;
        }

        /**
         * Each subject is an object with a single name field, so the list holds one-field rows
         * rather than plain strings.
         */
        public static class SubjectsBean {
            private String name;

            public String getName() {
                return name;
            }
        }

        /**
         * This nested GiftBean has the same simple name as the top-level GiftBean in this package.
         * Inside DoctorDetailBean the nested class takes precedence, so code here that means the
         * top-level reply type must use its full name.
         */
        public static class GiftBean {
            private String gift_name;
            private String gift_img;
            private int gift_num;

            public String getGift_name() {
                return gift_name;
            }

            public String getGift_img() {
                return gift_img;
            }

            public int getGift_num() {
                return gift_num;
            }
        }

        /**
         * star here is a String, unlike the float star in ConsultRecordBean rows.
         */
        public static class YinxiangBean {
            private String nickname;
            private String avatar;
            private String content;
            private String star;
            private String comment_time;

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getContent() {
                return content;
            }

            public String getStar() {
                return star;
            }

            public String getComment_time() {
                return comment_time;
            }
        }
    }
}
