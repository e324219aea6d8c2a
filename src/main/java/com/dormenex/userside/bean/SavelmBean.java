/*
 * Declares an empty bean class with no fields or methods.
 */
package com.dormenex.userside.bean;

public class SavelmBean {
}
