/*
 * Base activity that sets the content view from getLayoutResource before calling onInitialization
 * with the saved state, so views can be looked up there. Adds short and long toast helpers, plus
 * error and info logging tagged with the runtime subclass's simple name.
 */
package com.velmevan.my_core.base

import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.Toast

abstract class BaseCoreActivity : AppCompatActivity() {

    abstract fun getLayoutResource(): Int

    abstract fun onInitialization(bundle: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResource())
        onInitialization(savedInstanceState)
    }

    fun toast(msg: String?) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    fun toast(@StringRes resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }

    fun toastLong(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
    }

    fun e(msg: String?) {
        // Kotlin's toString turns a null message into the text "null" before it reaches Log.e.
        Log.e(javaClass.simpleName, msg.toString())
    }

    fun i(msg: String) {
        Log.i(javaClass.simpleName, msg)
    }
}
