/*
 * Holds the getFindMobox reply: one response object with two lists, house positions and streets,
 * each empty by default.
 */
package com.velmevan.mobox.model

class FindMoboxBean {
    var code: Int = 0
    var errorMessage: String? = null
    var response: ResponseBean = ResponseBean()

    class ResponseBean {
        var housePos: List<HousePosBean> = listOf()
        var street: List<StreetBean> = listOf()

        class HousePosBean {
            var imgs: String? = null
            var number: String? = null
            var address: String? = null
            var time: String? = null
            var money: Double = 0.0
            var distance: Double = 0.0
        }

        class StreetBean {
            var id: Int = 0
            var img: String? = null
            var name: String? = null
            /**
             * money is a String here but a Double in HousePosBean above, so comparing the two
             * requires parsing.
             */
            var money: String = ""
            var address: String? = null
            var time: String? = null
            var lat: Double = 0.0
            var lon: Double = 0.0
            /**
             * Both counts are plain Ints and stay 0 when the reply lacks them.
             */
            var unUseHouseCount: Int = 0
            var houseCount: Int = 0
        }
    }
}
