// Stand-in for the UCrop image cropper (not served): no crop screen. start() loads the source at
// its own size through the given image engine, as the crop screen gets its picture, writes it as
// a JPEG to the destination file and reports back to the fragment's onActivityResult(requestCode)
// with the output Uri, as the crop screen's result would; a null picture reports RESULT_ERROR.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * start() opens no activity: it calls the fragment's onActivityResult itself from the image
 * engine's callback, possibly before start() returns, and never reports RESULT_CANCELED; UCrop
 * instead starts its crop activity with startActivityForResult, and the result, a crop or a
 * cancel, reaches the fragment only after the user leaves that screen.
 */
public class UCrop {
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    public static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    public static final int RESULT_ERROR = 96;

    private final Uri source, destination;
    private id.d_2 imageEngine;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    /** sources: every picked item's path, for the crop screen's gallery; not used here. */
    public static UCrop of(Uri source, Uri destination, ArrayList<String> sources) {
        return new UCrop(source, destination);
    }

    /** The crop screen's settings; no screen here, so they are accepted and unused. */
    public UCrop withOptions(Options options) {
        return this;
    }

    public void setImageEngine(id.d_2 engine) {
        this.imageEngine = engine;
    }

    public void start(Activity activity, Fragment fragment, int requestCode) {
        lc.b_2 size = yc.k_2.g(activity, source.getPath());
        imageEngine.b(activity, source, size.e(), size.b(), bitmap -> {
            if (bitmap == null) {
                report(fragment, requestCode, new IOException("cannot load " + source));
                return;
            }
            try (OutputStream os = new FileOutputStream(destination.getPath())) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            } catch (IOException e) {
                report(fragment, requestCode, e);
                return;
            }
            report(fragment, requestCode, null);
        });
    }

    /** The crop screen's result: the output Uri, or RESULT_ERROR with the error. */
    private void report(Fragment fragment, int requestCode, Exception error) {
        Intent result = new Intent();
        if (error == null)
            result.putExtra(EXTRA_OUTPUT_URI, destination);
        else
            result.putExtra(EXTRA_ERROR, error);
        fragment.onActivityResult(requestCode, error == null ? Activity.RESULT_OK : RESULT_ERROR, result);
    }

    /** The crop screen's settings: plain fields. */
    public static class Options {
        private boolean a, z, h, b, f, c;
        private String x;
        private float e;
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
    }
}
