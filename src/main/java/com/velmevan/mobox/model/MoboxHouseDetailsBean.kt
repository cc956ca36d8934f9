/*
 * Holds the myMoboxHouseDetails reply. welfares and facilities use two separate entry classes with
 * the same img and name fields, and each list is empty by default.
 */
package com.velmevan.mobox.model

class MoboxHouseDetailsBean {
    var code: Int = 0
    var errorMessage: String? = null
    var response: ResponseBean? = null

    class ResponseBean {
        var id: Int = 0
        var welfares: List<WelfaresBean> = listOf()
        var facilities: List<FacilitiesBean> = listOf()

        class WelfaresBean {
            var img: String? = null
            var name: String? = null
        }

        class FacilitiesBean {
            var img: String? = null
            var name: String? = null
        }
    }
}
