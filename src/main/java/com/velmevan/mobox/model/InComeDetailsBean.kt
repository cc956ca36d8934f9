/*
 * Declares only a nested entry type with name, money and createTime.
 */
package com.velmevan.mobox.model

class InComeDetailsBean {
    class ResponseBean {
        var name: String? = null
        var money: Double = 0.0
        var createTime: Long = 0
    }
}
