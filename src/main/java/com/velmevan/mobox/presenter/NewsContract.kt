/*
 * Declares the message module contract: getNews takes a page number, page size and flag, and the
 * view receives a nullable list.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.NewsBean

/**
 *消息模块接口
 */
interface NewsContract {

    interface View : BaseView {
        fun onNewsSuc(responseBean: List<NewsBean.ResponseBean>?)
    }

    interface Persenter {
        fun getNews(userToken: String, pageNum: Int, pageSize: Int, flag: Int)
    }
}
