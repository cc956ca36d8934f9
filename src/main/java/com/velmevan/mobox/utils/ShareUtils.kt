/*
 * Setters return this for chaining and may be called in any order before share. Unset text stays
 * empty and thumb stays 0, which is still handed to UMImage.
 */
package com.velmevan.mobox.utils

import android.app.Activity
import android.support.annotation.DrawableRes
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

/** Shares a web page (title, description, thumbnail) to a platform through Umeng share. */
class ShareUtils(private val activity: Activity) {

    private var title = ""
    private var shareUrl = ""
    private var description = ""
    private var thumb = 0

    fun setTitle(title: String) = apply { this.title = title }

    fun setShareUrl(shareUrl: String) = apply { this.shareUrl = shareUrl }

    fun setDescription(description: String) = apply { this.description = description }

    fun setThumb(@DrawableRes thumb: Int) = apply { this.thumb = thumb }

    /**
     * Builds a fresh UMWeb on each call, so one ShareUtils can share the same page to several
     * platforms.
     */
    fun share(media: SHARE_MEDIA) {
        val web = UMWeb(shareUrl)
        web.title = title
        web.description = description
        web.setThumb(UMImage(activity, thumb))
        ShareAction(activity).setPlatform(media).withMedia(web).share()
    }
}
