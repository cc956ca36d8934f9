/*
 * Declares an empty open class that other classes can extend.
 */
package app.text

open class StringsBase
