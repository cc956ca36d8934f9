package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.ListSpaceBean

/**
 * Contract for the space list screen: the presenter fetches one page of houses for a street.
 */
interface SpaceManageContract {

    interface View : BaseView {

        fun onLstShopHouse(bean: MutableList<ListSpaceBean.ResponseBean>)

    }

    interface Persenter {
        /**
         * pageNum and pageSize are passed to the server as given; their base and range are not
         * checked here.
         */
        fun listShopHouse(userToken: String, streetId: Int, pageSize: Int, pageNum: Int)
    }
}
