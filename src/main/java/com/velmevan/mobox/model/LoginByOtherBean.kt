/*
 * Holds the loginByOther reply. The userToken string sits one level deeper, inside a nested
 * UserTokenBean object.
 */
package com.velmevan.mobox.model

class LoginByOtherBean {
    var code: Int = 0
    var errorMessage: String? = null
    var response: ResponseBean? = null

    class ResponseBean {
        var type: Int = 0
        var userToken: UserTokenBean? = null

        class UserTokenBean {
            var userToken: String = ""
        }
    }
}
