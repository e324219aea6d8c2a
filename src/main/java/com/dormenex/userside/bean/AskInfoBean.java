/*
 * Gson target for one question: data.ask holds its text, price, answer count and time, and
 * data.answer lists the answers, each with the answerer's profile, prices and message fields. Only
 * AnswerBean is Serializable, so one answer can be put into an Intent, but the question or the
 * whole reply cannot.
 */
package com.dormenex.userside.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of api/home/askinfo: a question and its answers; an answer travels as extra "data".
 */
public class AskInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private AskBean ask;
        private List<AnswerBean> answer;

        public AskBean getAsk() {
            return ask;
        }

        public List<AnswerBean> getAnswer() {
            return answer;
        }

        public static class AskBean {
            private String info;
            /**
             * The question's price is kept as text while answer prices and coin are int, so it
             * reaches the screen as the reply sends it, e.g. "9.90", with no conversion.
             */
            private String ask_price;
            /**
             * The key is spelled anwser_now_num; Gson maps by name, so renaming the field would
             * leave it at 0.
             */
            private int anwser_now_num;
            private String add_time;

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

        /**
         * Every field is a primitive or a String, so default Java serialization covers the class;
         * no serialVersionUID is declared, so changing the fields changes the computed one.
         */
        public static class AnswerBean implements Serializable {
            private int id;
            private int zxs_id;
            private int uuid;
            private String order_id;
            private String nickname;
            private String avatar;
            private String intro;
            private int voice_call_price;
            private int coin;
            private String answer_info;
            /**
             * asr_mis and the other int fields read as 0 when their key is missing, while String
             * fields read as null.
             */
            private int asr_mis;
            private String answer_time;
            private String comments;
            private String is_look_msg;

            public int getId() {
                return id;
            }

            public int getZxs_id() {
                return zxs_id;
            }

            public int getUuid() {
                return uuid;
            }

            public String getOrder_id() {
                return order_id;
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

            public int getVoice_call_price() {
                return voice_call_price;
            }

            public int getCoin() {
                return coin;
            }

            public String getAnswer_info() {
                return answer_info;
            }

            public int getAsr_mis() {
                return asr_mis;
            }

            public String getAnswer_time() {
                return answer_time;
            }

            public String getComments() {
                return comments;
            }

            public String getIs_look_msg() {
                return is_look_msg;
            }
        }
    }
}
