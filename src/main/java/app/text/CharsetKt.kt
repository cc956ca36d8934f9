/*
 * Looks up a Charset by name through Charset.forName, visible only within this file.
 */
package app.text

import java.nio.charset.Charset

/**
 * 根据字符集名称获取返回的的字符集对象
 */
private fun charset(charsetName: String): Charset {
    return Charset.forName(charsetName)
}
