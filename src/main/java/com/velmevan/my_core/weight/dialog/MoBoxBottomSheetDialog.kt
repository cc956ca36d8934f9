/*
 * A BottomSheetDialog that adds nothing, built from a Context alone.
 */
package com.velmevan.my_core.weight.dialog

import android.content.Context
import android.support.design.widget.BottomSheetDialog

class MoBoxBottomSheetDialog(context: Context) : BottomSheetDialog(context)
