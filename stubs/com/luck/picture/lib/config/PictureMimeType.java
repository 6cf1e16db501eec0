// Stand-in for PictureSelector's mime type constants (library not served): only ofImage().
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    /** The gallery choice "images only"; the stand-in's picker only shows images. */
    public static int ofImage() {
        return 1;
    }
}
