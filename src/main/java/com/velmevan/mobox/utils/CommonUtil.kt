/*
 * Static helpers, held in a companion object, for an Android app: a check on the stored user
 * token, number-to-text formatting, reading the installed package's version, classifying a
 * character by Unicode block, and building styled text. Both span builders return null for a null
 * string. Otherwise they wrap the string in a SpannableStringBuilder and attach spans to character
 * ranges. The digit-typeface builder loads its font through MoBoxApplication's shared context. The
 * size builder uses sp2px to turn sp values into pixel sizes.
 */
package com.velmevan.mobox.utils

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import com.velmevan.mobox.app.CustomTypefaceSpan
import com.velmevan.mobox.app.MoBoxApplication
import java.text.DecimalFormat
import java.util.regex.Pattern

class CommonUtil {
    companion object {
        fun isUserTokenE(context: Context):Boolean{
            // True both when no token is stored and when it is stored as an empty string, since
            // the lookup defaults to "".
            return TextUtils.isEmpty(PreferenceUtils.getString(context, PreferenceConstant.USER_TOKEN, ""))
        }
         fun  double2String(num: Double?): String {
            // Always gives two decimals, e.g. 3.0 becomes "3.00". Ties round with DecimalFormat's
            // default HALF_EVEN mode.
            return DecimalFormat("0.00").format(num)
        }
        fun  double2Adapt(num: Double?): String {
            // Drops trailing zeros and a bare point, e.g. 2.50 becomes "2.5" and 3.0 becomes "3".
            // It keeps up to eleven fraction digits.
            return DecimalFormat("###################.###########").format(num)
        }
        fun versionName(context: Context):String?{
            val manager = context.packageManager
            // Falls back to "1.0.0" when the package lookup fails, and the result always carries a
            // "V" prefix, e.g. "V1.0.0".
            var name ="1.0.0"
            try {
                 name = manager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return "V$name"
        }
        fun versionCode(context: Context): Int{
            val manager = context.packageManager
            // Stays 0 when the package lookup fails.
            var code =0
            try {
                code = manager.getPackageInfo(context.packageName, 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return  code
        }
        //判断是不是汉字
        fun isChinese(c: Char): Boolean {
            val ub = Character.UnicodeBlock.of(c)
            // Punctuation and full-width blocks also count, so a General Punctuation character
            // such as an em dash returns true.
            return if (ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub === Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub === Character.UnicodeBlock.GENERAL_PUNCTUATION || ub === Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub === Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
                true
            } else false
        }
        //将数字转换找DINPRO字体
        fun numChangeDINTypeface(str:String?): SpannableStringBuilder? {
            var mSpannableStringBuilder:SpannableStringBuilder?=null
            if (str!=null){
                mSpannableStringBuilder= SpannableStringBuilder(str)
                // The typeface is created from the asset again on every call.
                var mTypeface=Typeface.createFromAsset(MoBoxApplication.mContext?.assets,"fonts/DINPro-Regular.ttf")
                val chars = str.toCharArray()
                // The pattern is matched against one-character strings, so each ASCII digit gets
                // its own one-character span, e.g. "A12" spans indexes 1 and 2.
                val pattern = Pattern.compile("[0-9]*")
                for (i in chars.indices) {
                    val ischar = pattern.matcher(chars[i].toString())
                    if (ischar.matches()) {
                        mSpannableStringBuilder.setSpan(CustomTypefaceSpan("", mTypeface), i,i+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                }
            }
            return mSpannableStringBuilder
        }
        fun decimal2SmallSize(context:Context,str:String?): SpannableStringBuilder? {
            var mSpannableStringBuilder:SpannableStringBuilder?=null
            if (str!=null ){
                mSpannableStringBuilder= SpannableStringBuilder(str)
                val absoluteSizeSpan = AbsoluteSizeSpan(sp2px(context,25f))
                // Digits before the point render at 25sp, e.g. "12.50" gives "12" large and ".50"
                // at 15sp; a whole number such as "12" is all large.
                val point = if (str.contains(".")) str.indexOf(".") else str.length
                mSpannableStringBuilder.setSpan(absoluteSizeSpan, 0, point, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                val smallSize= AbsoluteSizeSpan(sp2px(context,15f))
                mSpannableStringBuilder.setSpan(smallSize,point,str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return mSpannableStringBuilder
        }
        fun sp2px(context: Context, spValue:Float): Int {
            val scale = context.resources.displayMetrics.scaledDensity
            // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 25sp at scale 2.625
            // gives 66.125, which becomes 66.
            return (spValue * scale + 0.5f).toInt()
        }

    }
}
