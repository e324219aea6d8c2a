/*
 * Empty utility class with no fields or methods declared.
 */
package com.dormenex.userside.utils;

public class ButtonUtils {
}
