/*
 * trim strips only characters up to U+0020, so a string holding only a full-width space is not
 * blank.
 */
package com.dorvazo.txt_check.utils;

public class StringUtils {
    /**
     * null、空串和只有空白都算空
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }
}
