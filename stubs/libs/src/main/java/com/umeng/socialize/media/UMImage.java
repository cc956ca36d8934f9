// Stand-in for Umeng share UMImage: a share thumbnail from a drawable resource (the image itself is not kept).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }
}
