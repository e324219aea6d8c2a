package com.dormenex.userside.bean;

/**
 * Evaluation reply whose data is not read.
 */
public class EvaluateBean {
    private String data;

    public String getData() {
        return data;
    }
}
