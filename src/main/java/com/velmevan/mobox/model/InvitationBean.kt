/*
 * Holds the getInviteData reply. Its three values are nullable Strings, so any numeric use
 * requires parsing.
 */
package com.velmevan.mobox.model

class InvitationBean {
    var code: Int = 0
    var errorMessage: String? = null
    var response: ResponseBean? = null

    class ResponseBean {
        var getMoney: String? = null
        var consumeNum: String? = null
        var inviteNum: String? = null
    }
}
