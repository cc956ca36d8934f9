package com.velmevan.mobox.app

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager

class MoBoxApplication : Application() {

    companion object {
        var mContext: Context? = null

        /** The install channel, from the manifest's UMENG_CHANNEL meta-data when there is one. */
        var channelName: String? = null
    }

    override fun onCreate() {
        super.onCreate()
        // Holds the Application itself, which lives as long as the process.
        mContext = this
        // metaData is null when there is no meta-data at all; getString gives null for a missing
        // or non-string value.
        channelName = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData?.getString("UMENG_CHANNEL")
    }
}
