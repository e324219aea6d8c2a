// Stand-in for the call kit's holder of the signed-in user's name and portrait (shown on the call screen).
package io.rong.callkit.util;

public class NewLoginUtils {
    public static String name;
    public static String url;
}
