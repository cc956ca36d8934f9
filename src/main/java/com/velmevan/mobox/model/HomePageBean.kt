/*
 * Holds the getHomeHouse reply: an ArrayList of points with lat, lon and an isCheck flag.
 */
package com.velmevan.mobox.model

class HomePageBean {
    var code: Int = 0
    var errorMessage: String? = null
    var response: ArrayList<ResponseBean> = ArrayList()

    class ResponseBean {
        var lat: Double = 0.0
        var lon: Double = 0.0
        var isCheck: Boolean = false
    }
}
