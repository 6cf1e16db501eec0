/*
 * Reads a whole file into memory as a byte array by copying it through a 1 KB buffer into a
 * growing in-memory stream, then closes both streams once the copy is done.
 */
package com.dorvazo.txt_check.model;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class ImageUtils {
    public static byte[] getImageByte(File file) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileInputStream in = new FileInputStream(file);
        byte[] buff = new byte[1024];
        int len;
        while ((len = in.read(buff)) != -1) {
            out.write(buff, 0, len);
        }
        byte[] res = out.toByteArray();
        in.close();
        out.close();
        return res;
    }
}
