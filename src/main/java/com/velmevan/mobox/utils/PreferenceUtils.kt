/*
 * Each call looks up the default SharedPreferences from the given context. Writes use apply, so
 * they return at once and are saved asynchronously. A null context makes getString return the
 * default.
 */
package com.velmevan.mobox.utils

import android.content.Context
import android.content.ContextWrapper
import android.preference.PreferenceManager
import com.velmevan.mobox.app.MoBoxApplication

/** The app's default SharedPreferences. */
object PreferenceUtils {

    // An activity still being constructed (TurnTableActivity's url) has no base context yet: read through the app's.
    fun getString(context: Context?, key: String, def: String): String =
        context?.let { PreferenceManager.getDefaultSharedPreferences(if (it is ContextWrapper && it.baseContext == null) MoBoxApplication.mContext!! else it).getString(key, def) } ?: def

    /**
     * A null value acts as removing the key once applied.
     */
    fun setString(context: Context, key: String, value: String?) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply()
    }

    fun setBoolean(context: Context, key: String, value: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply()
    }

    fun remove(context: Context, key: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply()
    }
}
