// Stand-in for the UCrop image cropper (not served): no crop screen. start() crops at once, a
// centred crop to the options' aspect ratio if one is given, else a plain copy, into the
// destination file, and reports back to the fragment's onActivityResult(requestCode) with the
// output Uri, as the crop screen's result would.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class UCrop {
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    public static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    public static final int RESULT_ERROR = 96;

    private final Uri source, destination;
    private Options options = new Options();
    private id.d_2 imageEngine;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    /** sources: every picked item's path, for the crop screen's gallery; not used here. */
    public static UCrop of(Uri source, Uri destination, ArrayList<String> sources) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        this.options = options;
        return this;
    }

    /** Kept for the crop screen's previews, which the stand-in does not show. */
    public void setImageEngine(id.d_2 engine) {
        this.imageEngine = engine;
    }

    public void start(Activity activity, Fragment fragment, int requestCode) {
        Intent result = new Intent();
        int resultCode = Activity.RESULT_OK;
        try {
            crop(activity);
            result.putExtra(EXTRA_OUTPUT_URI, destination);
        } catch (Exception e) {
            resultCode = RESULT_ERROR;
            result.putExtra(EXTRA_ERROR, e);
        }
        fragment.onActivityResult(requestCode, resultCode, result);
    }

    private void crop(Context context) throws IOException {
        File out = new File(destination.getPath());
        out.getParentFile().mkdirs();
        boolean file = source.getScheme() == null || "file".equals(source.getScheme());
        try (InputStream in = file ? new FileInputStream(source.getPath()) : context.getContentResolver().openInputStream(source);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null)
                throw new IOException("cannot read " + source);
            float ax = options.aspectX, ay = options.aspectY;
            if (ax > 0 && ay > 0) {
                Bitmap src = BitmapFactory.decodeStream(in);
                if (src == null)
                    throw new IOException("not an image: " + source);
                int w = src.getWidth(), h = src.getHeight();
                int cw = Math.min(w, Math.round(h * ax / ay)), ch = Math.min(h, Math.round(w * ay / ax));
                Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch).compress(Bitmap.CompressFormat.JPEG, 90, os);
            } else {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0)
                    os.write(buf, 0, n);
            }
        }
    }

    /** The crop screen's settings: plain fields; only the aspect ratio changes the crop here. */
    public static class Options {
        private boolean a, z, h, b, f, c;
        private String x;
        private float e, aspectX, aspectY;
        private int k, m, q;

        public void A(boolean v) { a = v; }
        public void z(boolean v) { z = v; }
        public void H(boolean v) { h = v; }
        public void b(boolean v) { b = v; }
        public void f(boolean v) { f = v; }
        public void c(boolean v) { c = v; }
        public void x(String v) { x = v; }
        public void E(float v) { e = v; }
        public void K(int v) { k = v; }
        public void M(int v) { m = v; }
        public void Q(int v) { q = v; }
        public void withAspectRatio(float x, float y) { aspectX = x; aspectY = y; }
    }
}
