package com.velmevan.mobox.view.weight

import android.text.InputFilter
import android.text.Spanned

/** Lets through only a money amount: up to 9 integer digits without a leading zero, and at most 2 decimals. */
class CashierInputFilter : InputFilter {

    private val pattern = Regex("(0|[1-9]\\d{0,8})(\\.\\d{0,2})?")

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // This is the text as it would be after the edit: "12.3" plus "4" gives "12.34", which
        // passes, but "12.345" is dropped.
        val result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length)
        // null keeps the edit as typed and "" discards it; empty text is allowed so all can be
        // deleted.
        return if (result.isEmpty() || pattern.matches(result)) null else ""
    }
}
