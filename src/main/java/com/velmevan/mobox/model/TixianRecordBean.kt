/*
 * Holds the getUserTiXianLog reply: a list, empty by default, of entries with name, money,
 * auditStatus and a Long createTime.
 */
package com.velmevan.mobox.model

class TixianRecordBean {
    var code: Int = 0
    var errorMessage: String? = null
    var response: List<ResponseBean> = listOf()

    class ResponseBean {
        var name: String? = null
        var money: Double = 0.0
        var auditStatus: Int = 0
        var createTime: Long = 0
    }
}
