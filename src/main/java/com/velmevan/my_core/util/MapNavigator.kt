/*
 * Starts driving directions to a point in one of two map apps, chosen by package name, each with
 * its own URI scheme. open first targets the given package. When no activity resolves that intent,
 * it falls back to a plain geo: URI that any app can take. It shows a toast when even that fails
 * to start. The address is URI-encoded in every link.
 */
package com.velmevan.my_core.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast

class MapNavigator {

    fun openAmap(activity: Activity, lat: Double, lon: Double, address: String) {
        open(activity, "com.autonavi.minimap",
            "amapuri://route/plan/?dlat=$lat&dlon=$lon&dname=${Uri.encode(address)}&dev=0&t=0", lat, lon, address)
    }

    fun openBaiduMap(activity: Activity, lat: Double, lon: Double, address: String) {
        open(activity, "com.baidu.BaiduMap",
            "baidumap://map/direction?destination=latlng:$lat,$lon|name:${Uri.encode(address)}&coord_type=gcj02&mode=driving",
            lat, lon, address)
    }

    /** The map app's own URI when it is installed, else any app that takes a geo: URI. */
    private fun open(activity: Activity, pkg: String, uri: String, lat: Double, lon: Double, address: String) {
        var intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(pkg)
        if (intent.resolveActivity(activity.packageManager) == null) {
            // Example: lat 31.2, lon 121.5 and address "A B" give
            // geo:31.2,121.5?q=31.2,121.5(A%20B).
            intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:$lat,$lon?q=$lat,$lon(${Uri.encode(address)})"))
        }
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, "未安装地图应用", Toast.LENGTH_SHORT).show()
        }
    }
}
