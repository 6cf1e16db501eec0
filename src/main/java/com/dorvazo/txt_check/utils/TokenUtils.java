/*
 * Provides a per-install user token, cached in the static token field after the first lookup.
 * getToken tries the token file from getTokenDir first, then the SQLite backup in DBTokenUtils,
 * and generates a new random token only when both are blank. Whichever source supplies the token,
 * the missing store is refilled so the file and the database agree. The ap helper reorders the
 * digits of a string and shares nothing else with the token logic.
 */
package com.dorvazo.txt_check.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.UUID;
import java.util.regex.Pattern;

/***
 * 获取当前系统TOKEN：不存在时随机生成，存储在设备文件中，作为用户唯一标识。
 */
public class TokenUtils {
    /**
     * Empty means not loaded yet. Once getToken fills it, later calls return it without touching
     * storage.
     */
    public static String token = "";

    /**
     * 设备文件名
     */
    private static final String DEVICES_FILE_NAME = ".tko";

    /**
     * 设备文件的相对应的文件,用于记录沙盒存放的相对位置
     */
    private static final String CACHE_IMAGE_DIR = "aray/cache/kl-kl-check";

    public static String getToken(Activity activity) {
        try{
            // Only a blank cache triggers the file, database and generation chain.
            if (StringUtils.isBlank(token)){
                token = readToken(activity);
                if (StringUtils.isBlank(token)){
                    token = DBTokenUtils.getById(activity);
                    if (!StringUtils.isBlank(token)){
                        // The file was blank but the database had the token, so the file is
                        // restored from the backup.
                        saveToken(token, activity);
                    }
                    if (StringUtils.isBlank(token)) {
                        // A random UUID with its four hyphens removed gives 32 hex characters.
                        token = UUID.randomUUID().toString().replace("-", "");
                        saveToken(token, activity);
                        // Stored in both places, so losing either one still lets the other restore
                        // the token.
                        DBTokenUtils.insert(activity, token);
                    }
                }
            }
            return token;
        }catch (Throwable e){
            // Any error returns an empty string and leaves the cache as it was. VipUtils.init
            // treats that as "no token" and returns early.
            return "";
        }
    }

    /**
     * Overwrites the file with the given token as UTF-8 text.
     */
    public static void saveToken(String readid, Context context) {
        File dirFile = getTokenDir(context);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(dirFile);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
                    fileOutputStream, "UTF-8");
            outputStreamWriter.write(readid);
            outputStreamWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取设备文件中的token
     */
    private static String readToken(Context context) {
        // Returns "" when the file is empty (getTokenDir creates it if missing) and null on an
        // IOException. getToken treats both as blank.
        File dirFile = getTokenDir(context);
        int c;
        StringBuffer buffer = new StringBuffer();
        try {
            FileInputStream fileInputStream = new FileInputStream(dirFile);
            InputStreamReader inputStreamReader = new InputStreamReader(
                    fileInputStream, "UTF-8");
            Reader in = new BufferedReader(inputStreamReader);
            while ((c = in.read()) > -1) {
                buffer.append((char) c);
            }
            in.close();
            return buffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 设备文件位置：sd卡可用时取sd卡中的目录，否则取应用私有目录
     */
    private static File getTokenDir(Context context) {
        // Follows the same layout as the other stored records, but uses its own directory and a
        // hidden file name.
        File imageFile;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File externalCacheDir = new File(
                    Environment.getExternalStorageDirectory(), CACHE_IMAGE_DIR);
            if (!externalCacheDir.exists()) {
                externalCacheDir.mkdirs();
            }
            imageFile = new File(externalCacheDir, DEVICES_FILE_NAME);
        } else {
            File filesDir = new File(context.getFilesDir(), CACHE_IMAGE_DIR);
            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }
            imageFile = new File(filesDir, DEVICES_FILE_NAME);
        }
        if (!imageFile.exists()) {
            try {
                imageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imageFile;
    }

    /**
     * Matches exactly one ASCII digit, which is applied to each single-character piece in ap.
     */
    private static final Pattern pattern = Pattern.compile("[0-9]");//编译正则表达式

    // str为要检验的字符串
    public static String ap(String str) {
        // Keeps only the digits of str. Even digits are appended at the end and odd digits are
        // prepended at the front, in the order they appear. For "a1b2c3d4" the result grows as 1,
        // 12, 312, 3124.
        String result = "";
        // Splitting on "" gives one-character strings. Any empty element fails the digit pattern
        // and is skipped.
        String[] sss = str.split("");
        for (String s : sss) {
            if (pattern.matcher(s).matches()) {
                int digit = Integer.valueOf(s);
                if (digit % 2 == 0) {
                    result += digit;
                } else {
                    result = digit + result;
                }
            }
        }
        return "" + result;
    }

}
