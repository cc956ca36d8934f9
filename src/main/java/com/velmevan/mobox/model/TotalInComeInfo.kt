/*
 * Holds the getAllMoney reply. createTime is a String here, unlike the Long createTime in other
 * beans.
 */
package com.velmevan.mobox.model

class TotalInComeInfo {
    var code: Int = 0
    var errorMessage: String? = null
    var response: List<ResponseBean> = listOf()

    class ResponseBean {
        var name: String? = null
        var createTime: String? = null
        var money: Double = 0.0
    }
}
