/*
 * Holds the myMoboxstreetIdDetails reply: one street record, lists of house positions and street
 * images, and two house counts.
 */
package com.velmevan.mobox.model

class MoboxShopDetailsBean {
    var code: Int = 0
    var errorMessage: String? = null
    var response: ResponseBean? = null

    class ResponseBean {
        var street: StreetBean = StreetBean()
        var housePos: List<HousePosBean> = listOf()
        var streetImg: List<StreetImgBean> = listOf()
        /**
         * These counts sit beside the lists, not inside the street entries as they do in
         * FindMoboxBean.
         */
        var unUseHouseCount: Int = 0
        var houseCount: Int = 0

        class StreetBean {
            var id: Int = 0
            var name: String? = null
            /**
             * money is a String here but a Double in HousePosBean below, so comparing the two
             * requires parsing.
             */
            var money: String = ""
            var address: String? = null
            var time: String? = null
            var lat: Double = 0.0
            var lon: Double = 0.0
        }

        class HousePosBean {
            var imgs: String? = null
            var number: String? = null
            var address: String? = null
            var time: String? = null
            var money: Double = 0.0
            var distance: Double = 0.0
        }

        class StreetImgBean {
            var img: String = ""
        }
    }
}
