/*
 * Keeps a backup copy of the user token in a private SQLite database. TokenUtils reads it when the
 * token file is empty or unreadable. createTable must run first. insert adds a row, and getById
 * returns the id from the last row scanned: an empty string when the table has no rows, and null
 * when the query fails.
 */
package com.dorvazo.txt_check.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/***
 * 获取当前系统TOKEN：
 *      文件损坏或者文件不能正常获取时，利用此token filed字段恢复
 */
public class DBTokenUtils {

    // 数据库表名
    private static final String TABLE_NAME = " text_check_flow_token";

    // 数据库文件名
    private static final String DB_NAME = "text_check_flow_token.db";

    // 创建数据库语句
    private static final String CREATETABLE = "CREATE TABLE " + TABLE_NAME
            + "(id VARCHAT(200) PRIMARY KEY)";

    /**
     * 创建本地表存储Token
     */
    public static void createTable(Context activity) {
        try {
            // CREATE TABLE throws once the table exists, so repeated calls only log the error
            // through the catch.
            SQLiteDatabase dbOpenDatabase = activity.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            dbOpenDatabase.execSQL(CREATETABLE);
            dbOpenDatabase.close();
        } catch (Throwable e) {
            System.out.println(e);
        }
    }

    /**
     * 更新本地TOKEN
     */
    public static void insert(Context activity, String id) {
        try {
            SQLiteDatabase dbOpenDatabase = activity.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            ContentValues newValues = new ContentValues();
            newValues.put("id", id);
            // id is the primary key, so inserting a token that is already stored is rejected.
            // SQLiteDatabase.insert reports this by returning -1 rather than throwing.
            dbOpenDatabase.insert(TABLE_NAME, null, newValues);
            dbOpenDatabase.close();
        } catch (Throwable e) {
            System.out.println(e);
        }
    }

    /***
     * 获取本地存储的token
     */
    public static String getById(Context activity) {
        try {
            SQLiteDatabase dbOpenDatabase = activity.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            Cursor myCursor = dbOpenDatabase.rawQuery("select * from " + TABLE_NAME, null);
            // Starts as an empty string rather than null, so an existing but empty table reads as
            // blank. TokenUtils treats both as "no token".
            String id = "";
            myCursor.moveToFirst();
            while (!myCursor.isAfterLast()) {
                id = myCursor.getString(myCursor.getColumnIndex("id"));
                myCursor.moveToNext();
            }
            // The cursor is closed before the database, releasing its resources even though only
            // the last row mattered.
            myCursor.close();
            dbOpenDatabase.close();
            return id;
        } catch (Throwable e) {
        }
        // Reached when opening or querying fails, for example before createTable has run.
        return null;
    }

}
