/*
 * Holds six values set through the constructor; all are strings except the Int img.
 */
package com.velmevan.mobox.model

class CarMoBoBean(val name: String, val money: String, val distance: String, val img: Int, val pingjia: String, val saleNumu: String)
