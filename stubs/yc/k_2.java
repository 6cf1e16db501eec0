// Stand-in for PictureSelector's media size reader, short-named form (library not served).
package yc;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.InputStream;

import lc.b_2;

public final class k_2 {
    /** An image file's size, from its bounds; 0,0 when it cannot be read. */
    public static b_2 g(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return new b_2(0, 0);
        }
        return new b_2(Math.max(0, options.outWidth), Math.max(0, options.outHeight));
    }

    /** A video's size: the picker only gives images, so 0,0. */
    public static b_2 o(Context context, String path) {
        return new b_2(0, 0);
    }
}
