package com.velmevan.mobox.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File

/**
 * Uploads a picture under an object key. The store is the stub server's: an HTTP PUT of the file's bytes to
 * http://<mobox.host>:8084/oss/<objectKey>, on a background thread; the callback runs on the main thread.
 */
class OssManager private constructor() {

    interface OssProgressCallBack {
        fun onSuccess()
        fun onFail()
    }

    private val client = OkHttpClient()

    fun init(context: Context): OssManager = this

    fun upload(localPath: String, objectKey: String, callBack: OssProgressCallBack) {
        val handler = Handler(Looper.getMainLooper())
        Thread {
            val ok = try {
                val request = Request.Builder()
                    .url("http://" + System.getProperty("mobox.host", "127.0.0.1") + ":8084/oss/" + objectKey)
                    .put(RequestBody.create(MediaType.parse("application/octet-stream"), File(localPath)))
                    .build()
                client.newCall(request).execute().use { it.isSuccessful }
            } catch (e: Exception) {
                false
            }
            handler.post { if (ok) callBack.onSuccess() else callBack.onFail() }
        }.start()
    }

    companion object {
        private val instance = OssManager()

        fun getInstance() = instance
    }
}
