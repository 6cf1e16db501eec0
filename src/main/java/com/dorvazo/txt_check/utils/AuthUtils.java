/*
 * Writes and reads a UTF-8 text blob kept in a hidden file named .ocrauth in the app's external
 * files directory. saveAuth replaces the whole file each time, so readAuth returns exactly the
 * last saved string. Both methods catch IOException and print its stack trace. readAuth then
 * returns null, for example when nothing has been saved yet.
 */
package com.dorvazo.txt_check.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;

public class AuthUtils {

    /**
     * 存储授权信息
     */
    public static void saveAuth(String content, Context context) {
        File externalFilesDir = context.getExternalFilesDir(null);
        File dirFile = new File(externalFilesDir + File.separator);
        try {
            if (!dirFile.exists()) {
                dirFile.exists();
            }
            File file = new File(externalFilesDir + File.separator + ".ocrauth");
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opening the stream without append mode truncates the file, so earlier content is
            // replaced rather than extended.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
                    fileOutputStream, "UTF-8");
            outputStreamWriter.write(content);
            // Closing the writer flushes its buffered characters to the file. Without it, the
            // content may never be written.
            outputStreamWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取授权信息
     */
    public static String readAuth(Context context) {
        try {
            File externalFilesDir = context.getExternalFilesDir(null);
            File dirFile = new File(externalFilesDir + File.separator);
            int c;
            StringBuffer buffer = new StringBuffer();
            if (!dirFile.exists()) {
                dirFile.exists();
            }
            File file = new File(externalFilesDir + File.separator + ".ocrauth");
            FileInputStream fileInputStream = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(
                    fileInputStream, "UTF-8");
            Reader in = new BufferedReader(inputStreamReader);
            // Reads one char at a time until read() returns -1 at the end of the stream. The
            // BufferedReader keeps each call from going to the file.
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
}
