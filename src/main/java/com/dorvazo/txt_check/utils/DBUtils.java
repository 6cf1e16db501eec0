/*
 * Stores check records in the check_flow table of the database named by AppInfo.DB_NAME and maps
 * rows to CheckFlow objects. Every public method opens the database, runs one statement and closes
 * it again, so no handle is kept between calls; createTable must have run before the other methods
 * touch the table. getById and list both go through query, which reads all five columns in
 * newest-first order.
 */
package com.dorvazo.txt_check.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvazo.txt_check.bean.CheckFlow;

import java.util.ArrayList;
import java.util.List;

import static com.dorvazo.txt_check.utils.auth2.AppInfo.DB_NAME;

/**
 * 检查记录表
 */
public class DBUtils {

    private static final String TABLE_NAME = "check_flow";

    /**
     * IF NOT EXISTS means repeated createTable calls leave an existing table and its rows alone;
     * SQLite does not enforce the varchar lengths.
     */
    private static final String CREATETABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + "(id varchar(64) PRIMARY KEY, type varchar(10), created_at varchar(20), title varchar(100), content text)";

    public static void createTable(Context context) {
        SQLiteDatabase db = open(context);
        db.execSQL(CREATETABLE);
        db.close();
    }

    public static void insert(Context context, String id, String type, String createdAt, String title, String content) {
        SQLiteDatabase db = open(context);
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("type", type);
        cv.put("created_at", createdAt);
        cv.put("title", title);
        cv.put("content", content);
        // SQLiteDatabase.insert returns -1 rather than throwing when the id already exists, so a
        // duplicate id leaves the old row unchanged.
        db.insert(TABLE_NAME, null, cv);
        db.close();
    }

    public static void update(Context context, CheckFlow checkFlow) {
        SQLiteDatabase db = open(context);
        ContentValues cv = new ContentValues();
        // Only title and content are written back; id, type and created_at stay as inserted, and
        // an unknown id changes no row.
        cv.put("title", checkFlow.getTitle());
        cv.put("content", checkFlow.getContent());
        db.update(TABLE_NAME, cv, "id=?", new String[]{checkFlow.getId()});
        db.close();
    }

    public static void delete(Context context, String id) {
        SQLiteDatabase db = open(context);
        db.delete(TABLE_NAME, "id=?", new String[]{id});
        db.close();
    }

    public static CheckFlow getById(Context context, String id) {
        List<CheckFlow> list = query(context, "id=?", new String[]{id});
        // id is the primary key, so at most one row matches; the result is null when none does.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 全部记录，新的在前
     */
    public static List<CheckFlow> list(Context context) {
        return query(context, null, null);
    }

    private static List<CheckFlow> query(Context context, String where, String[] args) {
        List<CheckFlow> list = new ArrayList<>();
        SQLiteDatabase db = open(context);
        // rowid desc lists the most recently inserted rows first; a null where clause reads every
        // row.
        Cursor cursor = db.query(TABLE_NAME, null, where, args, null, null, "rowid desc");
        while (cursor.moveToNext()) {
            CheckFlow checkFlow = new CheckFlow();
            checkFlow.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
            checkFlow.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
            checkFlow.setCreatedAt(cursor.getString(cursor.getColumnIndexOrThrow("created_at")));
            checkFlow.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            checkFlow.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
            list.add(checkFlow);
        }
        cursor.close();
        db.close();
        return list;
    }

    private static SQLiteDatabase open(Context context) {
        return context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }
}
