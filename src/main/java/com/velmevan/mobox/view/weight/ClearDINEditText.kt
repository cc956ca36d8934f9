/*
 * A ClearEditText that sets the DIN typeface from DINTextView.din on construction.
 */
package com.velmevan.mobox.view.weight

import android.content.Context
import android.util.AttributeSet

class ClearDINEditText(context: Context, attrs: AttributeSet?) : ClearEditText(context, attrs) {

    init {
        typeface = DINTextView.din(context)
    }
}
