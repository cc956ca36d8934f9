/*
 * Collects a company account application (business name, contact, an 11-digit phone and photos of
 * two documents), uploads both photos through OssManager and then submits the form with the
 * resulting URLs. Tapping either image opens a bottom sheet that starts PictureSelector's camera
 * or gallery with a request code, and onActivityResult turns the result into a preview plus a
 * stored local path. Text edits and picks rerun judegField, which only restyles the submit button.
 * Submitting validates the inputs and then chains two uploads into commitBusiness. The field
 * values captured at submit time stay in activity fields until commitBusiness reads them.
 */
package com.velmevan.mobox.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velmevan.mobox.R
import com.velmevan.mobox.app.ApiService.ApiFactory
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.utils.OssManager
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.view.weight.ClearEditText
import com.velmevan.my_core.util.KeyboardUtils
import com.velmevan.my_core.util.PermissionUtils2
import com.velmevan.my_core.util.TimeUtils
import com.velmevan.my_core.weight.dialog.MoBoxBottomSheetDialog
import com.velmevan.my_core.weight.watcher.SimpleTextWatcher
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.zhy.autolayout.AutoLinearLayout

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CompanyAccountActivity : BaseActivity() {

    /**
     * Assigned anew by each createBottomSheetDialog call, so setBehaviorCallback and the click
     * listeners must run only after that assignment.
     */
    lateinit var mBottomSheetDialog : MoBoxBottomSheetDialog
    /**
     * Request codes passed to forResult and matched again in onActivityResult to tell which image
     * a picker result belongs to.
     */
    val  DOBUSINESSIMG  = 1
    val  BANKIMG = 2

    /**
     * Local compressed paths of the picked images; an empty string means no image has been picked
     * yet, and both judegField and upploadData test for that.
     */
    var doBusinessImg = "" //营业执照本地地址
    var bankImg = "" //开户许可证

    /**
     * Filled by upploadData and read later by commitBusiness once both uploads have succeeded.
     */
    var phone = ""
    var contacts = ""
    var business_name = ""
    /**
     * Remote URL of the first upload, kept here until the second upload finishes and
     * commitBusiness needs both URLs.
     */
    var upDoBusinessImg = ""

    override fun getLayoutResource(): Int {
       return R.layout.activity_company_account
    }

    override fun onInitialization(bundle: Bundle?) {
        val  tvNavTitle = findViewById<TextView>(R.id.tv_nav_title)
        tvNavTitle.setText("企业账户")

        initEvent()

        // The button is clickable in every state; upploadData repeats the checks that judegField
        // only shows through styling.
        findViewById<TextView>(R.id.tv_commit).setOnClickListener{ upploadData()}
        findViewById<ImageView>(R.id.iv_bank).setOnClickListener{
            createBottomSheetDialog(BANKIMG)
        }
        findViewById<ImageView>(R.id.ivDoBusiness).setOnClickListener{
            createBottomSheetDialog(DOBUSINESSIMG)
        }

        findViewById<AutoLinearLayout>(R.id.all_busaccount_service).setOnClickListener {
            val intent = Intent(this,H5Activity::class.java)
            intent.putExtra("title",getString(R.string.account_argeement))
            intent.putExtra("url",PreferenceConstant.ACCOUNT_AGREEMENT)
            startActivity(intent)
        }


    }

    private fun initEvent() {
        findViewById<ImageView>(R.id.iv_nav_goback).setOnClickListener {
            // The keyboard is hidden through cet_phone's window token after finish has been
            // requested.
            finish()
            KeyboardUtils.hideKeyboard(findViewById<ClearEditText>(R.id.cet_phone),this)
        }

        findViewById<ClearEditText>(R.id.cet_phone).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                judegField()
            }
        })

        findViewById<ClearEditText>(R.id.cet_contacts).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                judegField()
            }
        })

        findViewById<ClearEditText>(R.id.cet_business_name).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                judegField()
            }
        })
    }

    /**
     * Only the submit button's background changes. For example, a 10-character phone keeps the
     * not-ready style even when every other field and both images are set.
     */
    private fun judegField(){
        val phone = findViewById<ClearEditText>(R.id.cet_phone).text.toString().trim()
        val contacts = findViewById<ClearEditText>(R.id.cet_contacts).text.toString().trim()
        val businessName = findViewById<ClearEditText>(R.id.cet_business_name).text.toString().trim()

        if (phone.length == 11 && contacts != "" && businessName != "" && bankImg != "" && doBusinessImg != "") {
            findViewById<TextView>(R.id.tv_commit).setBackgroundResource(R.drawable.new_btn_setting_copy)
        } else {
            findViewById<TextView>(R.id.tv_commit).setBackgroundResource(R.drawable.new_btn_login_nor)
        }
    }

    private fun upploadData(){
        phone = findViewById<ClearEditText>(R.id.cet_phone).text.toString().trim()
        contacts = findViewById<ClearEditText>(R.id.cet_contacts).text.toString().trim()
        business_name= findViewById<ClearEditText>(R.id.cet_business_name).text.toString().trim()

        // Checks run in screen order and stop at the first failure, so only one toast is shown per
        // tap.
        if (business_name == "") {
            toast("请输入企业名称")
            return
        }
        if (contacts == "") {
            toast("请输入联系人")
            return
        }
        if (phone.length != 11) {
            toast("请输入正确格式的手机号")
            return
        }
        if (doBusinessImg == "") {
            toast("请上传企业营业执照原件")
            return
        }
        if (bankImg == "") {
            toast("请上传企业银行开户许可证原件")
            return
        }
        // Upload always starts with doBusinessImg. The second image is chained from uploadHeadImg.
        uploadHeadImg(doBusinessImg);

    }

    private fun createBottomSheetDialog(code : Int) {
        // A new dialog and content view are built on every tap, and the code is captured by the
        // listeners so the picker result comes back with the same request code.
        mBottomSheetDialog = MoBoxBottomSheetDialog(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_nav, null, false)
        val takePhotoView = view.findViewById<TextView>(R.id.takephoto)
        val albumView = view.findViewById<TextView>(R.id.album)

        takePhotoView.setText("拍照")
        albumView.setText("从手机相册选择")

        takePhotoView.setOnClickListener {
            // The sheet is dismissed right after the permission request instead of waiting for the
            // grant. The picker opens only from onGranted.
            PermissionUtils2.requestPermission(this, 0, object : PermissionUtils2.PermissionCallback {
                override fun onGranted(deviece: Int) {
                    OpenCamera(code)
                }
            })
            mBottomSheetDialog.dismiss()
        }
        albumView.setOnClickListener {
            PermissionUtils2.requestPermission(this, 3, object : PermissionUtils2.PermissionCallback {
                override fun onGranted(deviece: Int) {
                    OpenGallery(code)
                }
            })
            mBottomSheetDialog.dismiss()
        }

        // setContentView must come before setBehaviorCallback, because the design_bottom_sheet
        // view it looks up comes from the dialog's delegate.
        mBottomSheetDialog.setContentView(view)
        LinearLayoutManager(this).setSmoothScrollbarEnabled(true)
        setBehaviorCallback()
        mBottomSheetDialog.show()

    }
    private fun setBehaviorCallback() {
        // The non-null assertion throws if the dialog's delegate has no design_bottom_sheet view.
        val bottomSheetBehavior = BottomSheetBehavior.from(mBottomSheetDialog.getDelegate().findViewById<View>(android.support.design.R.id.design_bottom_sheet)!!)
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Dragging the sheet fully down dismisses the dialog, and the behavior is then put
                // back to the collapsed state.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    mBottomSheetDialog.dismiss()
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED

                }
            }
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
    }

    /**
     * compress(true) is what fills the compressPath that onActivityResult reads. The gallery
     * variant differs from OpenCamera only by allowing preview.
     */
    fun OpenGallery(code :Int){
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .showCropGrid(false)
                .showCropFrame(false)
                .previewImage(true)
                .compress(true)//压缩
                .forResult(code)//结果回调onActivityResult code
    }

    fun OpenCamera(code:Int){
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .showCropGrid(false)
                .showCropFrame(false)
                .compress(true)//压缩
                .forResult(code)//结果回调onActivityResult code
    }


    /**
     * Uploads run in a fixed order: doBusinessImg first, then bankImg from the success callback,
     * and only after both finish does commitBusiness run. If either upload fails the chain stops
     * and nothing is submitted.
     */
    fun uploadHeadImg(imgUrl : String){
        // The dialog shown here stays up across both uploads. Only onFail, or the callbacks in
        // commitBusiness, dismiss it.
        showPDialog()
        // The suffix (with its dot) is taken from the file name alone; a name without one gives none.
        val  suffix  = imgUrl.substringAfterLast("/").substringAfterLast(".", "").let { if (it.isEmpty()) it else ".$it" }
        // For example, a path ending in photo.jpg uploads as the OSS_IMG_FILENAME prefix, the
        // formatted date, a slash, the current timestamp and ".jpg". The url is that same name
        // under OSS_IMAGEURL.
        val fileName =  PreferenceConstant.OSS_IMG_FILENAME + TimeUtils.formatDateSlash(TimeUtils.getCurrentTimestamp()) + "/" + TimeUtils.getCurrentTimestamp() + suffix
        val url = PreferenceConstant.OSS_IMAGEURL + fileName

        OssManager.getInstance().init(this).upload(imgUrl,fileName, object : OssManager.OssProgressCallBack{
            override fun onSuccess() {
                //下一次上传
                if (imgUrl == bankImg){
                    commitBusiness(upDoBusinessImg,url)
                }else{
                    upDoBusinessImg = url
                    uploadHeadImg(bankImg)
                }
            }
            override fun onFail() {
                dismissPDialog()
                toast("OSS上传失败")
            }
        })
    }

    /**
     * The caller passes (upDoBusinessImg, url): businessImg receives the first upload's URL and
     * bankImg the second's.
     */
    fun  commitBusiness(businessImg:String,bankImg:String){
       // The remaining form values come from the fields set in upploadData. Note the argument
       // order: bankImg is passed before businessImg.
       ApiFactory.createApi(ApiFactory.PORT_8083).
               addBusinessAccount(getToken(this),contacts,business_name,phone,bankImg,businessImg)
               .subscribeOn(Schedulers.io())
               .unsubscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(object : Observer<BaseModel> {
                   override fun onNext(value : BaseModel){
                       // Only code 200 finishes the activity. Any other code toasts the server's
                       // message and leaves the form open for another try.
                       if (value.code == 200){
                           toast("申请成功")
                           finish()
                       }else{
                           toast(value.errorMessage.toString())
                       }
                   }


                   override fun onError(e: Throwable?) {
                       // onError ends the stream without onComplete, so the dialog has to be
                       // dismissed here as well.
                       dismissPDialog()
                       toast("服务器异常")
                   }
                   override fun onComplete() {
                       dismissPDialog()
                   }

                   // The progress dialog from the uploads stays up until the response arrives.
                   override fun onSubscribe(p0: Disposable?) {
                       showPDialog()
                   }
               })

    }

    /**
     * DOBUSINESSIMG results are shown in ivDoBusiness and stored in doBusinessImg. Every other
     * request code goes to iv_bank and bankImg, so each image view receives its own pick.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == DOBUSINESSIMG) {
            if (resultCode == Activity.RESULT_OK) {
                // obtainMultipleResult is read once here. The else branch calls it again for each
                // use.
                val selectList = PictureSelector.obtainMultipleResult(data)
                if (selectList.size > 0){

                    //显示图片
            Glide.with(this).load(selectList[0].compressPath).apply(
                    RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(findViewById<ImageView>(R.id.ivDoBusiness))
                    //缓存图片地址
                    doBusinessImg=PictureSelector.obtainMultipleResult(data)[0].compressPath

                }

            }
        } else {
            if (resultCode == Activity.RESULT_OK ) {
                if (PictureSelector.obtainMultipleResult(data) != null && PictureSelector.obtainMultipleResult(data).size > 0){
                    //显示图片
                    Glide.with(this).load(PictureSelector.obtainMultipleResult(data)[0].compressPath)
                            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(findViewById<ImageView>(R.id.iv_bank))
                    //缓存图片地址
                    bankImg=PictureSelector.obtainMultipleResult(data)[0].compressPath
                }
            }
        }
        // Runs for every result, including a cancelled pick, so the button style always reflects
        // both stored paths.
        judegField()
    }
}
