/*
 * An AppCompatEditText that sets the DIN typeface shared through DINTextView.din at construction.
 */
package com.velmevan.mobox.view.weight

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet

class DINEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    init {
        typeface = DINTextView.din(context)
    }
}
