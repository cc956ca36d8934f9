/*
 * Holds the getHomeBoxList reply; its list entries declare no fields, so Gson fills none.
 */
package com.velmevan.mobox.model

class BoxListBean {
    var code: Int = 0
    var errorMessage: String? = null
    var response: List<ResponseBean>? = null

    class ResponseBean
}
