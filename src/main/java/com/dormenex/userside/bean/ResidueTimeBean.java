package com.dormenex.userside.bean;

/**
 * Reply giving the call seconds left (data).
 */
public class ResidueTimeBean {
    private int data;

    public int getData() {
        return data;
    }
}
