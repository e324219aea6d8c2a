package com.dormenex.userside.bean;

/**
 * Reply of api/home/dolmlogcom and api/home/docomment; msg is shown.
 */
public class ProblemEvaluateBean {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
