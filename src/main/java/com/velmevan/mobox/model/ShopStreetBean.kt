/*
 * Holds the listShopStreet reply: a mutable list, empty by default, of entries with id, img, name,
 * address and status.
 */
package com.velmevan.mobox.model

class ShopStreetBean {
    var code: Int = 0
    var errorMessage: String? = null
    var response: MutableList<ResponseBean> = ArrayList()

    class ResponseBean {
        var id: Int = 0
        var img: String? = null
        var name: String? = null
        var address: String? = null
        var status: Int = 0
    }
}
