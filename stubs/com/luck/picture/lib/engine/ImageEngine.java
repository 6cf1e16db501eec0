// Stand-in for PictureSelector's image engine interface (library not served); the app's
// GlideEngine implements it.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);
}
