/*
 * Holds the getCardDetail reply. The card list defaults to empty rather than null when the key is
 * missing.
 */
package com.velmevan.mobox.model

class CardDetailInfo {
    var code: Int = 0
    var errorMessage: String? = null
    var response: List<ResponseBean> = listOf()

    class ResponseBean {
        var id: Int = 0
        var name: String? = null
        var num: String? = null
        var isSelect: Boolean = false
    }
}
