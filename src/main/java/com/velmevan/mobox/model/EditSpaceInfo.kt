/*
 * Holds the getShopHouse reply. response defaults to an empty object, and its hardwareNum is an
 * Int, matching the field editShopHouse posts.
 */
package com.velmevan.mobox.model

class EditSpaceInfo {
    var code: Int = 0
    var errorMessage: String? = null
    var response: ResponseBean = ResponseBean()

    class ResponseBean {
        var streetId: Int = 0
        var hardwareNum: Int = 0
        var status: Int = 0
        var houseImg: String? = null
        var welfares: String? = null
        var facilities: String? = null
        var otherService: String? = null
        var trafficAndNavigation: String? = null
    }
}
