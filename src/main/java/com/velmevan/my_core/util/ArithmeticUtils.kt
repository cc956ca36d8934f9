/*
 * Adds and multiplies doubles through BigDecimal of their string forms, so 0.1 plus 0.2 gives 0.3.
 */
package com.velmevan.my_core.util

import java.math.BigDecimal

object ArithmeticUtils {

    fun add2(v1: Double, v2: Double): Double = BigDecimal(v1.toString()).add(BigDecimal(v2.toString())).toDouble()

    fun multiply2(v1: Double, v2: Double): Double = BigDecimal(v1.toString()).multiply(BigDecimal(v2.toString())).toDouble()
}
