/*
 * Holds values set through the constructor; number falls back to a fixed string when omitted.
 */
package com.velmevan.mobox.model

class MoboCarHouseDetailsBean(val name: String, val money: Double, val img: Int, val condtion: String, val des: String, val number: String = "300001")
