/*
 * Tells whether every permission in MainActivity.permissions has been granted.
 */
package com.dorvazo.txt_check.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.dorvazo.txt_check.activity.MainActivity;

public class PlatformUtil {
    /**
     * 存储读写权限是否都已授予
     */
    public static boolean checkPermissions(Context context) {
        // Stops at the first permission not granted; an empty list counts as all granted.
        for (String permission : MainActivity.permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
