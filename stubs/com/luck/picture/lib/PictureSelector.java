// Stand-in for the PictureSelector image picker library, older com.luck.picture.lib API (not
// served): the system image picker (ACTION_GET_CONTENT) instead of the library's own gallery.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class PictureSelector {
    // The activity of the last create(): obtainMultipleResult copies content:// picks into its cache.
    private static WeakReference<Activity> lastActivity = new WeakReference<>(null);

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        lastActivity = new WeakReference<>(activity);
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity);
    }

    /**
     * The picked images of a picker result: its ClipData items, else its Uri. A file:// Uri gives
     * its own path; any other Uri (content://) is copied into the cache folder of the activity
     * from create(), and that copy's path is given. Items that cannot be read are left out.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    if (clip.getItemAt(i).getUri() != null)
                        uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        List<LocalMedia> result = new ArrayList<>();
        for (Uri uri : uris) {
            String path = toPath(uri);
            if (path != null) {
                LocalMedia media = new LocalMedia();
                media.setPath(path);
                result.add(media);
            }
        }
        return result;
    }

    private static String toPath(Uri uri) {
        if (uri.getScheme() == null || "file".equals(uri.getScheme()))
            return uri.getPath();
        Context context = lastActivity.get();
        if (context == null)
            return null;
        String ext = null;
        try {
            ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        } catch (RuntimeException e) {
            // no type known: the copy is named .jpg
        }
        File out = null;
        try {
            out = new File(context.getCacheDir(), "picked_" + UUID.randomUUID() + "." + (ext == null ? "jpg" : ext));
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream os = new FileOutputStream(out)) {
                if (in == null)
                    throw new IOException("no stream for " + uri);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0)
                    os.write(buf, 0, n);
            }
            return out.getPath();
        } catch (Exception e) {
            if (out != null)
                out.delete();
            return null;
        }
    }
}
