/*
 * Treats null, empty and whitespace-only strings as empty.
 */
package com.ujoy.sdk.utils;

public class StringVerifyUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
