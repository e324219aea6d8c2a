/*
 * Holds two strings, handIcon and name, each with a plain getter and setter. Both start as null.
 */
package com.dormenex.userside.bean;

public class User {
    private String handIcon;
    private String name;


    public String getHandIcon() {
        return handIcon;
    }

    public void setHandIcon(String handIcon) {
        this.handIcon = handIcon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
