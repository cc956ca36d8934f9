/*
 * Holds the getStreet reply: a list of entries, each with a street record, a district name and an
 * image list.
 */
package com.velmevan.mobox.model

class EditShopInfo {
    var code: Int = 0
    var errorMessage: String? = null
    var response: List<ResponseBean> = listOf()

    class ResponseBean {
        // Gson calls the no-argument constructor, so these non-null defaults stand when a key is
        // absent. An explicit JSON null still overwrites them despite the non-null type.
        var street: StreetBean = StreetBean()
        var districtName: String? = null
        var streetImg: List<StreetImgBean> = listOf()

        class StreetBean {
            var lat: Double = 0.0
            var lon: Double = 0.0
            var address: String? = null
            var name: String? = null
            var time: String? = null
            var parking: String? = null
            var jiaotong: String? = null
            var detail: String? = null
        }

        class StreetImgBean {
            var img: String = ""
        }
    }
}
