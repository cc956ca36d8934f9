/*
 * A text view that sets the DIN font when created. The companion keeps the loaded Typeface in a
 * static field, so after the first call every din call reuses that one instance instead of reading
 * the asset again.
 */
package com.velmevan.mobox.view.weight

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

open class DINTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    init {
        typeface = din(context)
    }

    companion object {
        private var cached: Typeface? = null

        /** The DIN font of the widgets, loaded once from the assets. */
        fun din(context: Context): Typeface =
            cached ?: Typeface.createFromAsset(context.assets, "fonts/DINPro-Regular.ttf").also { cached = it }
    }
}
