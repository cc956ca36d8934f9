// Stand-in for PictureSelector's PictureMimeType: the image media type.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofImage() {
        return 1;
    }
}
