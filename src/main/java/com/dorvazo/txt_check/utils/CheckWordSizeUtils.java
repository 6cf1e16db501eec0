/*
 * Keeps the per-user character limit for a check as a string, seeded with AppInfo.WORD_SIZE (300)
 * on first setup. The value lives in a private SQLite table with one column. Each insert appends a
 * row, and get scans all rows and returns the last one, so a later insert acts as an update.
 * createTable must run before insert or get can work. savewordSize also writes the value to a file
 * chosen by getTokenDir.
 */
package com.dorvazo.txt_check.utils;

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
 * 识别字数上限处理类
 *
 */
public class CheckWordSizeUtils {

    // 数据库表名
    private static final String TABLE_NAME = "text_check_word_size";

    /**
     * Relative path placed under the external storage root when that storage is mounted, or under
     * the app's files directory otherwise.
     */
    private static final String CACHE_IMAGE_DIR = "aray/cache/kl-kl-check_word_size";

    private static final String DEVICES_FILE_NAME = "check_word_size.tko";

    // 创建数据库语句
    private static final String CREATETABLE = "CREATE TABLE " + TABLE_NAME
            + "(word_size varchat(100))";

    /**
     * 创建本地表存储字数
     */
    public static void createTable(Context activity) {
        try {
            // The database file is named after the table, so it opens as text_check_word_size.db
            // in app-private storage.
            SQLiteDatabase dbOpenDatabase = activity.openOrCreateDatabase(TABLE_NAME + ".db", Context.MODE_PRIVATE, null);
            dbOpenDatabase.execSQL(CREATETABLE);
            dbOpenDatabase.close();
            // On a fresh table, get returns null, so the 300 default is inserted. On later
            // launches, CREATE TABLE throws because the table already exists, the catch logs it,
            // and this seeding step is skipped.
            String id = get(activity);
            if (StringUtils.isBlank(id)) {
                insert(activity, String.valueOf(AppInfo.WORD_SIZE));
            }
        } catch (Throwable e) {
            System.out.println(e);
        }
    }

    /***
     * 存储字数
     */
    public static void insert(Context activity, String wordSize) {
        try {
            SQLiteDatabase dbOpenDatabase = activity.openOrCreateDatabase(TABLE_NAME + ".db", Context.MODE_PRIVATE, null);
            ContentValues newValues = new ContentValues();
            newValues.put("word_size", wordSize);
            // Appends rather than replaces. With rows "300" then "3000", the scan in get ends on
            // "3000".
            dbOpenDatabase.insert(TABLE_NAME, null, newValues);
            dbOpenDatabase.close();
        } catch (Throwable e) {
            System.out.println(e);
        }
    }

    public static String get(Context activity) {
        try {
            SQLiteDatabase dbOpenDatabase = activity.openOrCreateDatabase(TABLE_NAME + ".db", Context.MODE_PRIVATE, null);
            Cursor myCursor = dbOpenDatabase.rawQuery("select * from " + TABLE_NAME, null);
            String id = null;
            // On an empty table, moveToFirst leaves the cursor after the last row, so the loop
            // does not run and null is returned.
            myCursor.moveToFirst();
            while (!myCursor.isAfterLast()) {
                // Overwritten on every row, so only the value from the last row scanned survives.
                id = myCursor.getString(myCursor.getColumnIndex("word_size"));
                myCursor.moveToNext();
            }
            dbOpenDatabase.close();
            return id;
        } catch (Throwable e) {
        }
        // Any failure, such as querying before createTable has made the table, yields null, which
        // createTable treats as "not seeded".
        return null;
    }


    /**
     * 将字数写入设备文件
     */
    public static void savewordSize(String readid, Context context) {
        File dirFile = getTokenDir(context);
        try {
            // Overwrites the file, so it holds only the most recent value.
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
     * 读取设备文件中的字数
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
            // Copies the whole file char by char. An empty file gives an empty string, not null.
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
        // Uses external storage when it is mounted and falls back to app-private files otherwise.
        // It creates the directories and an empty file, so callers can open a stream without
        // hitting a missing file.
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

}
