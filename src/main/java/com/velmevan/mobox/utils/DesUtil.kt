/*
 * Builds the key from the key string's UTF-8 bytes on every call. DESedeKeySpec needs at least 24
 * bytes, so a shorter key throws InvalidKeyException before any encryption happens.
 */
package com.velmevan.mobox.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESedeKeySpec

/** 3DES (DESede/ECB/PKCS5Padding) of UTF-8 text, as Base64 without line breaks. */
object DesUtil {

    const val DES_KEY = "MoBoxInviteAccountKey24!"

    fun EncryptBy3DES(data: String, key: String): String {
        val secretKey = SecretKeyFactory.getInstance("DESede").generateSecret(DESedeKeySpec(key.toByteArray(Charsets.UTF_8)))
        val cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        return Base64.encodeToString(cipher.doFinal(data.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }
}
