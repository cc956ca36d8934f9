/*
 * Holds the myHouseDetails reply. welfareList and facilitiesList share one entry type,
 * WelfareListBean, with img and name, and both default to empty lists.
 */
package com.velmevan.mobox.model

class HouseDetailsBean {
    var code: Int = 0
    var errorMessage: String? = null
    var response: ResponseBean? = null

    class ResponseBean {
        var id: Int = 0
        var welfareList: List<WelfareListBean> = listOf()
        var facilitiesList: List<WelfareListBean> = listOf()

        class WelfareListBean {
            var img: String? = null
            var name: String? = null
        }
    }
}
