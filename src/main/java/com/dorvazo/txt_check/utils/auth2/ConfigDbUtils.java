/*
 * Stores string values keyed by a type name in one SQLite table in AppInfo.DB_NAME, opening and
 * closing the database on every call. createTable must have run before getByType. Unlike the other
 * two methods, getByType lets errors reach its caller.
 */
package com.dorvazo.txt_check.utils.auth2;

import static com.dorvazo.txt_check.utils.auth2.AppInfo.DB_NAME;
import static com.dorvazo.txt_check.utils.auth2.AppInfo.DB_TABLE_CONFIG_NAME;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ConfigDbUtils {

    /**
     * The table has no key or uniqueness on type, so repeated inserts of one type coexist as
     * separate rows.
     */
    private static final String CREATETABLE = "CREATE TABLE " + DB_TABLE_CONFIG_NAME + "(type varchat(" + 10 + "),content varchat(" + 250 + "))";


    /**
     * 创建表
     */
    public static void createTable(Context content) {
        try {
            SQLiteDatabase db = content.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            // When the table already exists this throws and the catch ignores it, so repeated
            // calls change nothing.
            db.execSQL(CREATETABLE);
            db.close();
        } catch (Throwable e) {
        }
    }


    /**
     * 插入数据
     */
    public static void insert(Context content, String type, String data) {
        try {
            SQLiteDatabase db = content.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            ContentValues cv = new ContentValues();
            cv.put("type", type);
            cv.put("content", data);
            // Always adds a row rather than updating one; getByType picks the latest value from
            // these.
            db.insert(DB_TABLE_CONFIG_NAME, null, cv);
            db.close();
        } catch (Throwable e) {
        }
    }

    /**
     * 查看数据，返回该类型最后一条记录的内容
     */
    public static String getByType(Context content, String type) {
        String result = "";
        SQLiteDatabase db = content.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);

        Cursor cursor = db.rawQuery("select * from " + DB_TABLE_CONFIG_NAME + " where type=?", new String[]{String.valueOf(type)});

        // The loop leaves result holding the content of the last matching row. With no match,
        // isAfterLast is true at once and "" is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            result = cursor.getString(cursor.getColumnIndex("content"));
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return result;
    }

}
