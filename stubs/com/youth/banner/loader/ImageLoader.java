// Stand-in for the Banner 1.x library's image loader (not served): shows one banner item in an
// ImageView; the app subclasses it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * This has no createImageView; Banner 1.x's ImageLoader also makes the ImageView for each page.
 */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
