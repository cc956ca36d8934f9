/*
 * Converts a Pattern to a Kotlin Regex privately and declares an empty open subclass of
 * StringsBase.
 */
package app.text

import java.util.regex.Pattern
import kotlin.text.toRegex as toKotlinRegex

/**
 * 将原生的正则表达式对象转换为 Kotlin 的正则对象
 */
private fun Pattern.toRegex(): Regex = toKotlinRegex()

open class RegexUtils : StringsBase() {
}
