/*
 * Wraps Android's Base64 so that callers get a single line of text from bytes.
 */
package com.dorvazo.txt_check.model;

import android.util.Base64;

public class Base64Encoder {
    /**
     * 不换行的标准 Base64
     */
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
