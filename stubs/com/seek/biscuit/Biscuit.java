// Stand-in for the Biscuit image compression library (not served): decodes the image and writes
// it again as a JPEG (quality 60) into the cache folder, named anew ("biscuit_<uuid>.jpg"). A file
// smaller than ignoreLessThan KB is not recompressed but copied there as it is, so the reported
// file is always a new one the caller may delete. The listener is called on the background
// thread that did the work.
package com.seek.biscuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

public class Biscuit {
    private static final int QUALITY = 60;

    private final Context context;
    private final String path;
    private final CompressListener listener;
    private final int ignoreLessThanKb;

    private Biscuit(Builder b) {
        this.context = b.context;
        this.path = b.path;
        this.listener = b.listener;
        this.ignoreLessThanKb = b.ignoreLessThanKb;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public void asyncCompress() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String out;
                try {
                    out = compress();
                } catch (CompressException e) {
                    listener.onError(e);
                    return;
                }
                listener.onSuccess(out);
            }
        }).start();
    }

    private String compress() throws CompressException {
        File src = new File(path);
        if (!src.isFile())
            throw new CompressException("图片不存在: " + path);
        boolean small = src.length() < ignoreLessThanKb * 1024L;
        File out = new File(context.getCacheDir(), "biscuit_" + UUID.randomUUID() + (small ? extension(src) : ".jpg"));
        try {
            if (small) {
                Files.copy(src.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return out.getPath();
            }
            Bitmap bitmap = BitmapFactory.decodeFile(src.getPath());
            if (bitmap == null)
                throw new CompressException("无法读取图片: " + path);
            boolean written;
            try (OutputStream os = new FileOutputStream(out)) {
                written = bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
            } finally {
                bitmap.recycle();
            }
            if (!written) {
                out.delete();
                throw new CompressException("图片压缩失败: " + path);
            }
            return out.getPath();
        } catch (IOException e) {
            out.delete();
            throw new CompressException("图片压缩失败: " + e.getMessage());
        }
    }

    private static String extension(File file) {
        int dot = file.getName().lastIndexOf('.');
        return dot < 0 ? "" : file.getName().substring(dot);
    }

    public static class Builder {
        private final Context context;
        private String path;
        private CompressListener listener;
        private int ignoreLessThanKb;

        Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        /** Only false, new names, is asked for. */
        public Builder originalName(boolean originalName) {
            // The argument is ignored here; in the Biscuit library, true keeps the source file's
            // name for the output.
            return this;
        }

        public Builder listener(CompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** Files under this many KB are copied as they are instead of recompressed. */
        public Builder ignoreLessThan(int kb) {
            this.ignoreLessThanKb = kb;
            return this;
        }

        public Biscuit build() {
            return new Biscuit(this);
        }
    }
}
