/*
 * Static in-memory cache mapping user ID strings to User objects. Putting an existing ID replaces
 * its entry, and unknown IDs return null.
 */
package com.dormenex.userside.utils;

import com.dormenex.userside.bean.User;

import java.util.HashMap;
import java.util.Map;

public class RoneIconUtils {

    private  static Map<String, User> objectMap = new HashMap<>();

    public static void putUser(String userID, User user) {
        objectMap.put(userID,user);
    }

    public static User  getUser(String userID) {
        return objectMap.get(userID);
    }

}
