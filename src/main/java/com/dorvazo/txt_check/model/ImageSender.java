/*
 * Plain holder that carries one picture through its processing steps; it only stores values and
 * checks nothing, so a path may point to a file that does not exist.
 */
package com.dorvazo.txt_check.model;

/**
 * 一张待识别的图片：原图、裁剪图、压缩图的路径和识别出的文字
 */
public class ImageSender {
    /**
     * Identifier of the picture, set by the caller; nothing checks that it is unique.
     */
    private String id;
    private String path;
    private String cutPath;
    private String compressPath;
    /**
     * 识别完成前为 null
     */
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
