/*
 * Holds the listShopHouse reply: a mutable list, empty by default, of entries with houseId, img,
 * number and imgNum.
 */
package com.velmevan.mobox.model

class ListSpaceBean {
    var code: Int = 0
    var errorMessage: String? = null
    var response: MutableList<ResponseBean> = ArrayList()

    class ResponseBean {
        var houseId: Int = 0
        var img: String? = null
        var number: String? = null
        var imgNum: Int = 0
    }
}
