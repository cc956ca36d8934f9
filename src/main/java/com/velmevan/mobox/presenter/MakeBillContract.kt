/*
 * Declares the invoice contract: one makeBill call takes fifteen fields, from token to bank
 * number, and is answered by a single onSubmit callback carrying the base reply.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.BaseModel

/**
 * 开发票
 */
interface MakeBillContract {
    interface View : BaseView {
        fun onSubmit(response: BaseModel)
    }

    interface Persenter {
        fun makeBill(userToken: String, invoiceType: Int, headUp: String, infoType: String, dutyParagraph: String, total: Double, unitType: Int, addressee: String, contactNumber: String, detailsAddress: String, ids: String, email: String, remarks: String, addressAndPhone: String, bankNum: String)
    }
}
