/*
 * Contract for the invite-friends screen: the presenter fetches invite data for a user token, and
 * the view receives the response.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.InvitationBean

/**
 * @introduction: 邀请好友契约类
 */
interface InvitationFriendContract {
    interface Persenter {
        fun getInviteData(userToken: String)
    }

    interface View : BaseView {
        fun onInviteData(response: InvitationBean.ResponseBean?)
    }
}
