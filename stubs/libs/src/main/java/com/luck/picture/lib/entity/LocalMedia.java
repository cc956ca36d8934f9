// Stand-in for PictureSelector's LocalMedia: one picked image (path, compressPath); duration, mimeType and pictureType are not kept.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private String compressPath;

    public LocalMedia(String path, long duration, int mimeType, String pictureType) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
