/*
 * Requests runtime permissions through a headless RequestFragment added to the activity, so the
 * result returns to that fragment, not the activity. requestPermission calls back at once when all
 * needed permissions are already held. Otherwise it adds the fragment synchronously and then
 * requests. The fragment calls back only when every result is granted, and it removes itself
 * whatever the outcome.
 */
package com.velmevan.my_core.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat

/** Request code 0 asks for the camera, any other for storage; the callback runs once all are granted. */
object PermissionUtils2 {

    interface PermissionCallback {
        fun onGranted(requestCode: Int)
    }

    fun requestPermission(activity: Activity, requestCode: Int, callback: PermissionCallback) {
        val permissions = if (requestCode == 0) arrayOf(Manifest.permission.CAMERA)
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            callback.onGranted(requestCode)
            return
        }
        val fragment = RequestFragment()
        fragment.callback = callback
        (activity as FragmentActivity).supportFragmentManager.beginTransaction().add(fragment, "PermissionUtils2").commitNow()
        fragment.requestPermissions(permissions, requestCode)
    }

    class RequestFragment : Fragment() {
        var callback: PermissionCallback? = null

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            // An empty result array, as when the request is interrupted, counts as not granted. A
            // denial produces no callback at all.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                callback?.onGranted(requestCode)
            }
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        }
    }
}
