/*
 * A DINTextView whose paint draws fake bold over the same DIN typeface.
 */
package com.velmevan.mobox.view.weight

import android.content.Context
import android.util.AttributeSet

class DINMediumTextView(context: Context, attrs: AttributeSet?) : DINTextView(context, attrs) {

    init {
        paint.isFakeBoldText = true
    }
}
