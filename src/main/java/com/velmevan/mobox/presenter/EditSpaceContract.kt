/*
 * Declares the space-editing contract. getShopHouse loads a house, getLockAndOther loads the
 * selectable welfare and facility lists, and saveEditSpace saves the edits. The save call takes
 * welfares, facilities and other services each as two strings, such as welfares and welfaresValue,
 * alongside ids, status and the house image.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.base.BaseView
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.EditSpaceInfo
import com.velmevan.mobox.model.WelfaresAndFacilitiesInfo

/**
 * 编辑空间
 */
interface EditSpaceContract {
    interface View : BaseView {
        fun saveSuccess(model: BaseModel)
        fun showWelfares(response: WelfaresAndFacilitiesInfo.ResponseBean?)
        fun showEditSpace(response: EditSpaceInfo.ResponseBean?)
    }

    interface Persenter {
        fun saveEditSpace(userToken: String, houseId: Int, streetId: Int, hardwareNum: Int, status: Int, houseImg: String, welfares: String, welfaresValue: String, facilities: String, facilitiesValue: String, otherService: String, otherServiceValue: String, trafficAndNavigation: String)
        fun getLockAndOther(userToken: String)
        fun getShopHouse(userToken: String, houseId: Int)
    }
}
