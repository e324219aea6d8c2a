/*
 * Maps one page of consultants from the search list reply: the outer data object wraps a data
 * list, reached as getData().getData(). Each row shares many fields with DoctorDetailBean.DataBean
 * but is a separate type with its own nested SubjectsBean, so the two cannot be used in place of
 * each other.
 */
package com.dormenex.userside.bean;

import java.util.List;

/**
 * Reply of api/home/counList: one page of consultants.
 */
public class SearchBean {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private int id;
            private String nickname;
            private String avatar;
            private String intro;
            private String sounds;
            private int sounds_ms;
            /**
             * subjects is null when the reply omits it, so iterate only after a null check.
             */
            private List<SubjectsBean> subjects;
            private int good_com_num;
            private int help_num;
            private int lianmai_time_num;
            private int voice_call_price;
            /**
             * lm_status and lm_switch are separate ints. RoomDataBean also has an lm_status, but
             * nothing here ties the two classes together.
             */
            private int lm_status;
            private int lm_switch;
            /**
             * This is a String, as in DoctorDetailBean, so sorting or comparing by score requires
             * parsing it first.
             */
            private String comprehensive_score;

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

            public String getSounds() {
                return sounds;
            }

            public int getSounds_ms() {
                return sounds_ms;
            }

            public List<SubjectsBean> getSubjects() {
                return subjects;
            }

            public int getGood_com_num() {
                return good_com_num;
            }

            public int getHelp_num() {
                return help_num;
            }

            public int getLianmai_time_num() {
                return lianmai_time_num;
            }

            public int getVoice_call_price() {
                return voice_call_price;
            }

            public int getLm_status() {
                return lm_status;
            }

            public int getLm_switch() {
                return lm_switch;
            }

            public String getComprehensive_score() {
                return comprehensive_score;
            }

            /**
             * This is its own one-field class even though DoctorDetailBean has an identical
             * SubjectsBean, so a list of one cannot be passed where the other is expected.
             */
            public static class SubjectsBean {
                private String name;

                public String getName() {
                    return name;
                }
            }
        }
    }
}
