/*
 * Collects small device helpers: reading and writing text files in a named folder, date strings
 * for records, toasts, dp conversion and the status bar look. readFile and saveFileContent share
 * getDir, so a file saved under a folder name is read back from the same place as long as the
 * storage state has not changed. Both file methods swallow every error. The three date helpers use
 * the current time in the default time zone.
 */
package com.dorvazo.txt_check.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DeviceUtils {

    /**
     * 读取 dir/name 文件的内容，没有文件时返回空串
     */
    public static String readFile(Context context, String dir, String name) {
        try {
            File file = new File(getDir(context, dir), name);
            if (!file.exists()) {
                return "";
            }
            // The file is read one char at a time through a UTF-8 reader, so multi-byte text stays
            // intact; any read error also returns the empty string, so the caller cannot tell an
            // empty file from a failed read.
            StringBuilder buffer = new StringBuilder();
            try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                int c;
                while ((c = in.read()) > -1) {
                    buffer.append((char) c);
                }
            }
            return buffer.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    public static void saveFileContent(Context context, String dir, String name, String content) {
        // The file is created or truncated; on any error nothing reaches the caller.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(getDir(context, dir), name)), StandardCharsets.UTF_8)) {
            out.write(content);
        } catch (Throwable e) {
        }
    }

    /**
     * sd卡可用时取sd卡中的目录，否则取应用私有目录
     */
    private static File getDir(Context context, String dir) {
        File parent = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        File file = new File(parent, dir);
        // Creates the folder and its parents when they are missing; an existing folder is left as
        // it is.
        file.mkdirs();
        return file;
    }

    /**
     * 如 20261216
     */
    public static String getDayFormatYYYYMMDD() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /**
     * 记录的创建时间
     */
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /**
     * 记录标题后的编号
     */
    public static String getDateForNum() {
        // Ten digits, from month to second; the same value comes back a year later, so it is not
        // unique over time.
        return new SimpleDateFormat("MMddHHmmss").format(new Date());
    }

    public static void toast(Activity activity, String msg) {
        // Posted to the UI thread, so code on background threads, such as network callbacks, may
        // call it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static int dp2px(float dp) {
        // Uses the system display density, not the app's resources; adding 0.5 rounds to the
        // nearest pixel, so 10.3 dp at density 2.0 gives 21.1 and then 21 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 内容延伸到状态栏下，状态栏透明
     */
    public static void setStatusBarFullTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Translucent status must be cleared and system bar backgrounds enabled, or
            // setStatusBarColor has no effect; below Lollipop the method does nothing.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
