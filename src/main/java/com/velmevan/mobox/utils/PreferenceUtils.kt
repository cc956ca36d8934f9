package com.velmevan.mobox.utils

import android.content.Context
import android.preference.PreferenceManager

/** The app's default SharedPreferences. */
object PreferenceUtils {

    fun getString(context: Context?, key: String, def: String): String =
        context?.let { PreferenceManager.getDefaultSharedPreferences(it).getString(key, def) } ?: def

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
