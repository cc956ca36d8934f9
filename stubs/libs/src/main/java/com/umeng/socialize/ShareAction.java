// Stand-in for Umeng share ShareAction. Use: new ShareAction(activity).setPlatform(SHARE_MEDIA.X).withMedia(umWeb)
// .setCallback(listener /* may be null */).share(). No WeChat/QQ app here: the share is kept in ShareAction.lastShare
// and the listener gets onStart, then onResult posted to the main looper.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    public static ShareAction lastShare;

    private SHARE_MEDIA platform;
    private UMWeb media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public UMWeb getMedia() {
        return media;
    }

    /**
     * Always ends in onResult; a real share may end in onError or onCancel.
     */
    public void share() {
        lastShare = this;
        final UMShareListener l = callback;
        if (l == null) return;
        l.onStart(platform);
        new Handler(Looper.getMainLooper()).post(() -> l.onResult(platform));
    }
}
