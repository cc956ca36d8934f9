/*
 * Shows the clear icon in the right compound drawable slot only while the field is focused and
 * holds text. updateClearIcon re-evaluates that after every text change and every focus change.
 * Meanwhile, onTouchEvent clears the text when a touch is released on the right side while the
 * icon is present. Clearing the text triggers afterTextChanged, which then removes the icon.
 */
package com.velmevan.mobox.view.weight

import android.content.Context
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent

/** An EditText with a clear button on the right while it has focus and text. */
open class ClearEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    /**
     * The icon is a square 1.2 times the text size; a 40 px text size gives 48 by 48. Explicit
     * bounds are needed because setCompoundDrawables draws drawables at the bounds they already
     * have.
     */
    private val clearIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel)!!.apply {
        val size = (textSize * 1.2f).toInt()
        setBounds(0, 0, size, size)
    }

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateClearIcon()
            }
        })
    }

    private fun updateClearIcon() {
        val d = compoundDrawables
        // Keeps the left, top and bottom drawables and replaces only the right one.
        setCompoundDrawables(d[0], d[1], if (isFocused && length() > 0) clearIcon else null, d[3])
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        updateClearIcon()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The hit area is everything from width - totalPaddingRight to the right edge, which
        // covers the icon and its padding. Returning true consumes the touch.
        if (event.action == MotionEvent.ACTION_UP && compoundDrawables[2] != null && event.x >= width - totalPaddingRight) {
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}
