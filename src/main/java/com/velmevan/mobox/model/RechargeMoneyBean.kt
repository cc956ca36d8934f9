/*
 * Holds the findAllRechargeMoney reply: a mutable list, empty by default, of entries with id,
 * money and giveMoney.
 */
package com.velmevan.mobox.model

class RechargeMoneyBean {
    var code: Int = 0
    var errorMessage: String? = null
    var response: MutableList<ResponseBean> = ArrayList()

    class ResponseBean {
        var id: Int = 0
        var money: Double = 0.0
        var giveMoney: Double = 0.0
    }
}
