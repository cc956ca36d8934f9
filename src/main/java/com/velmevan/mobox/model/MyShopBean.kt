/*
 * Holds the getMyShop reply. Only ResponseBean implements Serializable, so it alone can be put
 * into a Bundle.
 */
package com.velmevan.mobox.model

import java.io.Serializable

class MyShopBean {
    var code: Int = 0
    var errorMessage: String? = null
    var response: ResponseBean = ResponseBean()

    class ResponseBean : Serializable {
        var name: String? = null
        var img: String? = null
        var aMoney: String = ""
        var yMoney: String? = null
        var tMoney: String? = null
    }
}
