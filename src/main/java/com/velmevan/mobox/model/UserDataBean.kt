/*
 * Holds a user-info reply, where response may be null, unlike the account bean, and phone defaults
 * to an empty string.
 */
package com.velmevan.mobox.model

class UserDataBean {
    var code: Int = 0
    var errorMessage: String? = null
    var response: ResponseBean? = null

    class ResponseBean {
        var nickName: String? = null
        var phone: String = ""
        var headImgUrl: String? = null
        var isAudit: Int = 0
        var isYajin: Int = 0
        var vipCardFlag: Int = 0
        var vipCardLastTime: Long = 0
    }
}
