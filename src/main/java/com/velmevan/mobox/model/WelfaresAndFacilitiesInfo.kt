/*
 * Holds a reply listing welfares and facilities. The two item types have identical fields,
 * including a selection flag that defaults to false. Both lists start empty and mutable, so
 * callers can edit them in place.
 */
package com.velmevan.mobox.model

class WelfaresAndFacilitiesInfo {
    var code: Int = 0
    var errorMessage: String? = null
    var response: ResponseBean = ResponseBean()

    class ResponseBean {
        var welfares: MutableList<WelfaresBean> = ArrayList()
        var facilities: MutableList<FacilitiesBean> = ArrayList()

        class WelfaresBean {
            var id: Int = 0
            var img: String? = null
            var name: String? = null
            var isSelect: Boolean = false
        }

        class FacilitiesBean {
            var id: Int = 0
            var img: String? = null
            var name: String? = null
            var isSelect: Boolean = false
        }
    }
}
