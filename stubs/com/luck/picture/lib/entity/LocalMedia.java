// Stand-in for PictureSelector's LocalMedia (library not served): one picked image, by its paths,
// with the short getters and setters of the newer short-named API.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private String path;
    private String cutPath;
    private String androidQToPath;
    private String realPath;
    private String mimeType;
    private int width, height;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The cropped copy's path; only the short-named picker's stand-in crops, else it stays null. */
    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public String getAndroidQToPath() {
        return androidQToPath;
    }

    public void setRealPath(String realPath) { this.realPath = realPath; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }

    /** The available path: the crop, else the real path, else the path. */
    public String g() { return cutPath != null ? cutPath : realPath != null ? realPath : path; }
    public String r() { return cutPath; }
    public String z() { return path; }
    public String B() { return realPath; }
    public String D() { return androidQToPath; }
    public String x() { return mimeType; }
    public int I() { return width; }
    public int v() { return height; }
    public void D0(int width) { this.width = width; }
    public void o0(int height) { this.height = height; }
}
