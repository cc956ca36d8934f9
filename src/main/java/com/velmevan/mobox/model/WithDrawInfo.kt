/*
 * Holds a withdrawal reply: a list of entries, each with a money amount and its own list of log
 * records giving name, card, amount and creation time.
 */
package com.velmevan.mobox.model

class WithDrawInfo {
    var code: Int = 0
    var errorMessage: String? = null
    var response: List<ResponseBean> = listOf()

    class ResponseBean {
        var money: Double = 0.0
        var tixianLogs: List<TixianLogsBean> = listOf()

        class TixianLogsBean {
            var trueName: String? = null
            var cardName: String = ""
            var cardId: String? = null
            var money: Double = 0.0
            var createTime: Long = 0
        }
    }
}
