/*
 * Lets the user edit an existing shop (a "street" record) and resubmit it with its images.
 * onInitialization reads the id and initView binds the picture grid to selectMedia, then asks the
 * presenter for the stored record. The presenter fills the form through onGetStreetData, which
 * also appends the saved image URLs to selectMedia. Images come in from a bottom dialog whose
 * camera and gallery buttons open the picker, and the result replaces selectMedia in
 * onActivityResult. On submit, uploadHeadImg walks selectMedia one image at a time using lock as
 * the index, collects URLs in streetImg, and sends everything with editStreet once the last image
 * is done.
 */
package com.velmevan.mobox.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.EditShopInfo
import com.velmevan.mobox.presenter.EditShopContract
import com.velmevan.mobox.presenter.EditShopImpl
import com.velmevan.mobox.utils.OssManager
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.view.adapter.ReportHoriAdapter
import com.velmevan.my_core.util.PermissionUtils2
import com.velmevan.my_core.util.TimeUtils
import com.velmevan.my_core.weight.dialog.BottomDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_edit_shop.*

class EditShopActivity :BaseActivity(), EditShopContract.View,
    ReportHoriAdapter.onAddPicClickListener, BottomDialog.ViewListener{

    // Stays -1 only until onInitialization runs; getIntExtra then gives 0 when the extra is
    // missing.
    var streetId = -1
    // Built while the activity is constructed, with this activity as its view; results come back
    // through onGetStreetData and onEditStreet.
    val impl = EditShopImpl(this)

    // Backs the picture grid and the upload chain, and can mix remote URLs (loaded images) with
    // local file paths (new picks). onActivityResult replaces the whole list, so the adapter must
    // be handed the new reference each time.
    var selectMedia = mutableListOf<LocalMedia>()
    var maxSelectNum = 6
    lateinit var reporHorAdapter: ReportHoriAdapter
    // Builds a comma-separated list of final image URLs during an upload chain; submitJoin clears
    // it so a retry does not keep URLs from a failed attempt.
    var streetImg = ""
    // Only assigned when the add-picture cell is tapped; the bindView callbacks dismiss it, so
    // they rely on that having happened first.
    lateinit var mDialog: BottomDialog
    // Index in selectMedia of the image being processed in the current upload chain.
    var lock = 0

    override fun getLayoutResource(): Int {
        return R.layout.activity_edit_shop
    }

    override fun onInitialization(bundle: Bundle?) {
        // Must be read before initView, because initView sends this id with getStreet.
        streetId = intent.getIntExtra("streetId",0)
        initView()
        initEventListener()
    }

    private fun initEventListener() {
        iv_nav_goback.setOnClickListener {
            finish()
        }

        tv_join.setOnClickListener {
            submitJoin()
        }
    }

    private fun submitJoin() {
        streetImg = ""
        if(tv_shopName.text.toString().isEmpty()){
            toast("请填写门店名称")
            return
        }
        if(tv_time.text.toString().isEmpty()){
            toast("请选择营业时间")
            return
        }
        // The chain starts at index 0, matching lock being reset just above.
        if(selectMedia.size > 0){
            lock = 0
            showPDialog()
            uploadHeadImg(selectMedia[0].path)
        }else{
            toast("至少上传一张图片")
        }
    }

    // Each call handles selectMedia[lock]: a local path is uploaded to OSS first, while a URL is
    // kept as it is. If more images remain, it advances lock and calls itself from inside the
    // success callback, so uploads run one after another and keep their order. Example with
    // [remote A, local B]: streetImg becomes "A,", then after B uploads it becomes "A,urlB,". The
    // trailing comma is then cut and editStreet is called.
    fun uploadHeadImg(imgUrl: String) {
        // Any path that contains "http" anywhere is treated as already uploaded.
        if (imgUrl.indexOf("http")==-1) {
            showPDialog()
            // Keeps the file name's extension including the dot, e.g. "/sdcard/a.jpg" gives ".jpg";
            // a name with no dot gives none.
            val extension = imgUrl.substringAfterLast("/").substringAfterLast(".", "").let { if (it.isEmpty()) it else ".$it" }
            // The object key is the folder prefix, then a date folder from the current time, then
            // the timestamp plus the extension as the file name.
            val fileUrl = "${PreferenceConstant.OSS_IMG_FILENAME}${TimeUtils.formatDateSlash(TimeUtils.getCurrentTimestamp())}" +
                    "/${TimeUtils.getCurrentTimestamp()}${extension}"
            // Captured per call, so the callback appends the URL of this upload and not a later
            // one.
            var ossImgUrl = "${PreferenceConstant.OSS_IMAGEURL}${fileUrl}"
            OssManager.getInstance().init(this).upload(imgUrl, fileUrl, object :
                OssManager.OssProgressCallBack {
                override fun onSuccess() {
                    // Checks that this is not the last image; with one image 0 < 0 is false, so it
                    // submits right away.
                    if(lock < selectMedia.size-1){
                        lock++
                        streetImg = streetImg + ossImgUrl+","
                        uploadHeadImg(selectMedia[lock].path)
                        i(streetImg)
                    }else {
                        streetImg = streetImg + ossImgUrl+ ","
                        // Removes the comma appended after the last URL.
                        streetImg = streetImg.substring(0, streetImg.length - 1)
                        impl.editStreet(
                            getToken(this@EditShopActivity),
                            streetId,
                            tv_shopName.text.toString(),
                            tv_time.text.toString(),
                            et_premises.text.toString(),
                            et_traffic.text.toString(),
                            et_parking.text.toString(),
                            streetImg
                        )
                    }
                }

                // Stops the chain: later images are not processed and editStreet is not called.
                override fun onFail() {
                    dismissPDialog()
                    toast("OSS上传失败")
                }
            })
        } else {
            // The same advance-or-submit step as the upload branch, for a URL that needs no
            // upload.
            if(lock < selectMedia.size-1){
                lock++
                streetImg = streetImg + imgUrl+","
                uploadHeadImg(selectMedia[lock].path)
                i(streetImg)
            }else {
                streetImg = streetImg + imgUrl + ","
                streetImg = streetImg.substring(0, streetImg.length - 1)
                impl.editStreet(
                    getToken(this@EditShopActivity),
                    streetId,
                    tv_shopName.text.toString(),
                    tv_time.text.toString(),
                    et_premises.text.toString(),
                    et_traffic.text.toString(),
                    et_parking.text.toString(),
                    streetImg
                )
            }
        }
    }

    private fun initView() {
        tv_nav_title.text = "编辑门店"

        // Four thumbnails per row.
        recycler_select_pic.layoutManager = GridLayoutManager(this@EditShopActivity, 4)
        reporHorAdapter = ReportHoriAdapter(this@EditShopActivity, this)
        // The adapter gets the same list instance, so items added later by onGetStreetData show up
        // after notifyDataSetChanged.
        reporHorAdapter.setData(selectMedia)
        reporHorAdapter.setMaxSelectNum(maxSelectNum)
        recycler_select_pic.adapter = reporHorAdapter

        impl.getStreet(getToken(this@EditShopActivity),streetId)
    }

    // Reads only the first element of response. Saved images are added as LocalMedia whose path is
    // the remote URL, so uploadHeadImg later passes them through without uploading them again.
    override fun onGetStreetData(data: EditShopInfo) {
        tv_latlng.text = "${data.response[0].street.lat}  |  ${data.response[0].street.lon}"
        tv_address.text = data.response[0].street.address.toString()
        tv_district.text = data.response[0].districtName.toString()
        tv_shopName.setText(data.response[0].street.name)
        tv_time.text = data.response[0].street.time.toString()
        et_parking.setText(data.response[0].street.parking)
        et_traffic.setText(data.response[0].street.jiaotong)
        et_premises.setText(data.response[0].street.detail)

        // Appends rather than replaces, so items already in selectMedia are kept.
        for(i in 0 until data.response[0].streetImg.size){
            selectMedia.add(LocalMedia(data.response[0].streetImg[i].img,0,1,""))
        }
        reporHorAdapter.notifyDataSetChanged()
    }

    override fun onEditStreet(bean: BaseModel) {
        toast("提交成功")
        finish()
    }

    override fun showLoading() {
        showPDialog()
    }

    override fun dismissLoading() {
        dismissPDialog()
    }

    // Binds the bottom dialog's layout; v!! throws if the dialog gives no view.
    override fun bindView(v: View?) {
        v!!.findViewById<TextView>(R.id.btn_openCamera)
            .setOnClickListener {
                PermissionUtils2.requestPermission(this@EditShopActivity, 0,
                    object : PermissionUtils2.PermissionCallback {
                        override fun onGranted(requestCode: Int) {
                            // Passing selectMedia lets the picker start from the current
                            // selection, capped at maxSelectNum; the result returns through
                            // onActivityResult under CHOOSE_REQUEST.
                            PictureSelector.create(this@EditShopActivity)
                                .openCamera(PictureMimeType.ofImage())
                                .maxSelectNum(maxSelectNum)
                                .previewImage(true)
                                .selectionMedia(selectMedia)
                                .compress(true)
                                .isCamera(false)
                                .forResult(PictureConfig.CHOOSE_REQUEST)
                            // Runs right after the picker is launched; mDialog was set in
                            // onAddPicClick.
                            mDialog.dismiss()
                        }
                    })
            }

        v.findViewById<TextView>(R.id.btn_openGallery)
            .setOnClickListener {
                PermissionUtils2.requestPermission(this@EditShopActivity, 3,
                    object : PermissionUtils2.PermissionCallback {
                        override fun onGranted(requestCode: Int) {
                            // Same as the camera route, but opens the gallery; both routes share
                            // CHOOSE_REQUEST.
                            PictureSelector.create(this@EditShopActivity)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(maxSelectNum)
                                .previewImage(true)
                                .selectionMedia(selectMedia)
                                .compress(true)
                                .forResult(PictureConfig.CHOOSE_REQUEST)
                            mDialog.dismiss()
                        }
                    })
            }
    }

    // The adapter reports type 0 for the add cell and type 1 for deleting the image at position.
    override fun onAddPicClick(type: Int, position: Int) {
        when (type) {
            0 -> { // 去添加图片
                mDialog = BottomDialog
                    .create(this@EditShopActivity.getFragmentManager())
                mDialog
                    .setViewListener(this@EditShopActivity)
                    .setLayoutRes(R.layout.bottom_selectpic)
                    .setDimAmount(0.6f)
                    .setTag("BottomDialog")
                    .show()
            }
            1 -> { // 删除图片
                selectMedia.removeAt(position)
                // notifyItemRemoved, not a full refresh, keeps the grid's positions in line with
                // the shortened list.
                reporHorAdapter.notifyItemRemoved(position)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    if (data != null) {
                        // 图片、视频、音频选择结果回调
                        selectMedia = PictureSelector.obtainMultipleResult(data)
                        reporHorAdapter.setData(selectMedia)
                        reporHorAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
