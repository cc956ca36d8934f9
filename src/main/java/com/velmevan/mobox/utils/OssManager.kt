/*
 * The single shared instance must have init called before upload, because the client field is
 * lateinit and upload would otherwise throw UninitializedPropertyAccessException. init points the
 * client at port 8084 on the host named by the mobox.host system property, falling back to
 * 127.0.0.1. It uses the key pair from PreferenceConstant.
 */
package com.velmevan.mobox.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult

/** Uploads a picture under an object key to the OSS bucket; the callback runs on the main thread. */
class OssManager private constructor() {

    interface OssProgressCallBack {
        fun onSuccess()
        fun onFail()
    }

    private lateinit var oss: OSSClient

    /**
     * Returns this, so getInstance().init(context) can be chained; calling it again replaces the
     * client.
     */
    fun init(context: Context): OssManager {
        oss = OSSClient(context, "http://" + System.getProperty("mobox.host", "127.0.0.1") + ":8084",
            OSSPlainTextAKSKCredentialProvider(PreferenceConstant.OSS_ACCESS_KEY_ID, PreferenceConstant.OSS_ACCESS_KEY_SECRET))
        return this
    }

    fun upload(localPath: String, objectKey: String, callBack: OssProgressCallBack) {
        // Both results are posted to a main-looper Handler, so callers get them on the main thread
        // whichever thread the SDK uses.
        val handler = Handler(Looper.getMainLooper())
        oss.asyncPutObject(PutObjectRequest(PreferenceConstant.OSS_BUCKET_NAME, objectKey, localPath),
            object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                    handler.post { callBack.onSuccess() }
                }

                // Client and service exceptions are dropped; the callback only learns that the
                // upload failed.
                override fun onFailure(request: PutObjectRequest, client: ClientException?, service: ServiceException?) {
                    handler.post { callBack.onFail() }
                }
            })
    }

    companion object {
        private val instance = OssManager()

        fun getInstance() = instance
    }
}
