/*
 * Counts the checks made today and decides whether the free daily allowance is still open. The
 * record is one string, the day from DeviceUtils, an underscore, then the count, for example D_5.
 * It is stored twice: as appended rows in a private SQLite table and as a file from getTokenDir.
 * getTimes copies whichever copy is present into the other. timeAddOne writes the new record to
 * both stores. isFinish and todayTimes read it and count from zero when the stored day is not
 * today.
 */
package com.dorvazo.txt_check.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;

/***
 * 今日免费识别次数处理类
 *
 */
public class FeeTimeUtils {

    // 数据库表名
    private static final String TABLE_NAME = " text_check_free_times";

    // 数据库文件名
    private static final String DB_NAME = "text_check_free_times.db";

    private static final String CACHE_IMAGE_DIR = "aray/cache/kl-kl-check_times";

    private static final String DEVICES_FILE_NAME = "times.tko";

    // 创建数据库语句
    private static final String CREATETABLE = "CREATE TABLE " + TABLE_NAME
            + "(times varchat(100))";

    /**
     * 今日识别次数是否仍在免费范围内
     */
    public static boolean isFinish(Activity activity) {
        String todayDate = DeviceUtils.getDayFormatYYYYMMDD();
        String times = getTimes(activity);
        // No record at all means no checks yet, so the allowance is open.
        if (StringUtils.isBlank(times)) {
            return true;
        }
        String recordDate = times.split("_")[0];
        // A record from another day counts as zero checks today, so the allowance reopens each
        // day.
        if (!todayDate.equals(recordDate)) {
            return true;
        }
        // Parses the count after the underscore. With FEE_CHECK_TIMES at 20, counts 0 to 20 return
        // true and 21 or more return false.
        Integer recordTimes = Integer.valueOf(times.split("_")[1]);
        if (recordTimes <= AppInfo.FEE_CHECK_TIMES) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same parsing as isFinish but returns the count itself: 0 when there is no record or
     * it belongs to another day.
     */
    public static int todayTimes(Activity activity) {
        String todayDate = DeviceUtils.getDayFormatYYYYMMDD();
        String times = getTimes(activity);
        if (StringUtils.isBlank(times)) {
            return 0;
        }
        String recordDate = times.split("_")[0];
        if (!todayDate.equals(recordDate)) {
            return 0;
        }
        Integer recordTimes = Integer.valueOf(times.split("_")[1]);
        return recordTimes;
    }

    /**
     * Handles three cases. No record gives D_1. The same day increments the count. Another day
     * resets to D_1. Every branch writes both the database and the file, so the two copies stay
     * equal.
     */
    public static void timeAddOne(Activity activity) {
        String date = DeviceUtils.getDayFormatYYYYMMDD();
        String times = getTimes(activity);
        if (StringUtils.isBlank(times)) {
            String newTimes = date + "_1";
            insert(activity, newTimes);
            saveTimes(newTimes, activity);
            return;
        }
        String recordDate = times.split("_")[0];
        if (date.equals(recordDate)) {
            // Rebuilds the record with the count raised by one, for example D_5 becomes D_6.
            String newTimes = date + "_" + (Integer.valueOf(times.split("_")[1]) + 1);
            insert(activity, newTimes);
            saveTimes(newTimes, activity);
            return;
        }
        String newTimes = date + "_1";
        insert(activity, newTimes);
        saveTimes(newTimes, activity);
    }

    /**
     * The database value wins. If it exists but the file is blank, the file is refilled from it.
     * If the database is blank, for example after app data is cleared, the file's record is read
     * and inserted back. This can insert an empty value when neither store has data.
     */
    private static String getTimes(Activity activity) {
        String times = get(activity);
        if (!StringUtils.isBlank(times) && StringUtils.isBlank(readTime(activity)))
            saveTimes(times, activity);
        if (StringUtils.isBlank(times)){
            times = readTime(activity);
            insert(activity, times);
        }
        return times;
    }

    /**
     * 创建本地表存储识别次数
     */
    public static void createTable(Context activity) {
        try {
            SQLiteDatabase dbOpenDatabase = activity.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            // Fails once the table exists, and the catch only logs it, so calling this on every
            // launch is harmless.
            dbOpenDatabase.execSQL(CREATETABLE);
            dbOpenDatabase.close();
        } catch (Throwable e) {
            System.out.println(e);
        }
    }

    /***
     * 存储识别次数记录
     */
    public static void insert(Context activity, String times) {
        try {
            SQLiteDatabase dbOpenDatabase = activity.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            ContentValues newValues = new ContentValues();
            newValues.put("times", times);
            // Appends a row, so the newest record is the last one get reads.
            dbOpenDatabase.insert(TABLE_NAME, null, newValues);
            dbOpenDatabase.close();
        } catch (Throwable e) {
            System.out.println(e);
        }
    }

    public static String get(Context activity) {
        try {
            SQLiteDatabase dbOpenDatabase = activity.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            // Reads every row and keeps the last, so the latest insert is returned. It returns
            // null for an empty table or on any failure.
            Cursor myCursor = dbOpenDatabase.rawQuery("select * from " + TABLE_NAME, null);
            String times = null;
            myCursor.moveToFirst();
            while (!myCursor.isAfterLast()) {
                times = myCursor.getString(myCursor.getColumnIndex("times"));
                myCursor.moveToNext();
            }
            dbOpenDatabase.close();
            return times;
        } catch (Throwable e) {
        }
        return null;
    }


    /**
     * 将识别次数记录写入设备文件
     */
    public static void saveTimes(String readid, Context context) {
        File dirFile = getTokenDir(context);
        try {
            // Overwrites the file, so it holds only the newest record.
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
     * 读取设备文件中的识别次数记录
     */
    private static String readTime(Context context) {
        File dirFile = getTokenDir(context);
        int c;
        StringBuffer buffer = new StringBuffer();
        try {
            FileInputStream fileInputStream = new FileInputStream(dirFile);
            InputStreamReader inputStreamReader = new InputStreamReader(
                    fileInputStream, "UTF-8");
            Reader in = new BufferedReader(inputStreamReader);
            // An empty file, which getTokenDir creates on first use, yields an empty string, which
            // getTimes treats as blank.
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
        File imageFile;
        String state = Environment.getExternalStorageState();
        // When external storage is mounted, the record sits there, outside the app's private
        // directories, unlike the SQLite copy. Otherwise it falls back to the private files
        // directory.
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

}
