/*
 * Collects a fault or misconduct report, made of a text description, up to three photos and, when
 * flag is 2, one or more fault types ticked in a grid, and submits it through CustomServiceImpl.
 * The launching intent's "flag" extra picks the screen variant, and for flag 2 the presenter's
 * fault-type list comes back in onFaultType, where it fills the grid whose checkbox changes land
 * in checkMap. Photos are picked through a bottom dialog and PictureSelector, come back in
 * onActivityResult into selectMedia, and are shown by the horizontal adapter. On commit,
 * uploadHeadImg works through selectMedia one photo at a time, with lock as the index and img
 * collecting the URLs, and only the last successful upload calls commitFault; onCommitFault then
 * closes the screen.
 */
package com.velmevan.mobox.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.ReportBean
import com.velmevan.mobox.presenter.CustomServiceContract
import com.velmevan.mobox.presenter.CustomServiceImpl
import com.velmevan.mobox.utils.OssManager
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.view.adapter.ReportGridAdapter
import com.velmevan.mobox.view.adapter.ReportHoriAdapter
import com.velmevan.my_core.util.PermissionUtils2
import com.velmevan.my_core.util.TimeUtils
import com.velmevan.my_core.weight.dialog.BottomDialog
import com.velmevan.my_core.weight.watcher.SimpleTextWatcher
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

/**
*@Description
 * 故障申报
*/
class ReportActivity : BaseActivity(), ReportHoriAdapter.onAddPicClickListener, BottomDialog.ViewListener,
    CustomServiceContract.View, ReportGridAdapter.ReportClickListener {
    override fun onFaultType2(data: List<ReportBean.ResponseBean>?) {

    }




    /**
     * Built with this activity as its view, so its results come back through showLoading,
     * dismissLoading, onFaultType and onCommitFault.
     */
    val impl = CustomServiceImpl(this)
    lateinit var reporHorAdapter: ReportHoriAdapter
    lateinit var reporGridAdapter: ReportGridAdapter
    lateinit var mDialog: BottomDialog
    var flag = 0// 1开不了锁，2故障申报，3举报
    /**
     * Index into selectMedia of the photo now uploading; commit sets it back to 0.
     */
    var lock = 0
    /**
     * Comma-joined OSS URLs gathered across the upload chain; the trailing comma is dropped before
     * submitting.
     */
    var img: String = ""
    /**
     * Comma-joined texts of the ticked checkboxes, built by houseFault; it stays empty for every
     * flag except 2.
     */
    var typeId: String = ""
    /**
    * 相册集合
    */
    var  selectMedia:MutableList<LocalMedia> = ArrayList()
    /**
    * 选择的最大张数
    */
    var maxSelectNum = 3
    /**
     * Keyed by adapter position, so unticking removes exactly that box; HashMap iteration order
     * sets the order of names in typeId.
     */
    var checkMap=HashMap<Int,CheckBox>()

    override fun getLayoutResource(): Int {
        return R.layout.activity_report
    }

    override fun onInitialization(bundle: Bundle?) {
        val tvTitle = findViewById<TextView>(R.id.tv_nav_title)
        tvTitle.text = getString(R.string.fback)
        // A missing extra gives 0, which initRecyclerV handles in its else branch, the same as
        // flag 1.
        flag=intent.getIntExtra("flag",0)
        initRecyclerV()
        initEvent()
    }

    private fun initEvent() {
        findViewById<ImageView>(R.id.iv_nav_goback).setOnClickListener { finish() }

        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            commit(flag)

        }
        findViewById<EditText>(R.id.et_servicequestion).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the current length against 140, e.g. "12/140".
                findViewById<TextView>(R.id.tv_input_length).setText("${s!!.length}/140")
            }

        })

    }

    /***
     * 上传图片
     */
    fun uploadHeadImg(imgUrl: String) {
        showPDialog()
        // The extension (with its dot) is taken from the file name alone; a name without one gives none.
        var extension = imgUrl.substringAfterLast("/").substringAfterLast(".", "").let { if (it.isEmpty()) it else ".$it" }
        // Object name is the OSS prefix plus the current timestamp plus the extension, e.g.
        // "/sdcard/x/photo.jpg" gives ".jpg" and "/sdcard/x/photo" gives no extension.
        var fileName = PreferenceConstant.OSS_IMG_FILENAME + TimeUtils.getCurrentTimestamp() + extension
        // Built from the same fileName that is passed to upload, so the recorded URL names the
        // uploaded object.
        val ossImgUrl = PreferenceConstant.OSS_IMAGEURL + fileName
        i("imgurl! ===$ossImgUrl")

        OssManager.getInstance().init(this)
            .upload(imgUrl, fileName,object : OssManager.OssProgressCallBack{
                override fun onSuccess() {
                    // With three photos, successes at lock 0 and 1 append a URL and start the next
                    // upload; at lock 2 the else branch appends the last URL and submits
                    // "u0,u1,u2".
                    if (lock < selectMedia.size - 1) {
                        ++lock
                        img += "$ossImgUrl,"
                        // The next upload starts only after this one succeeds, so uploads run one
                        // at a time and img keeps the selection order.
                        uploadHeadImg(selectMedia.get(lock).compressPath)
                        i(img)
                    } else {
                        img += "$ossImgUrl,"
                        val desc = findViewById<EditText>(R.id.et_servicequestion).text.toString().trim()
                        // Drops the trailing comma; img cannot be empty here because a URL was
                        // just appended.
                        img = img.substring(0, img.length - 1)
                        // typeId is sent as given, so it is empty for flags 1 and 3.
                        impl.commitFault(getToken(this@ReportActivity), flag, typeId, desc, img)
                    }
                }
                override fun onFail() {
                    // A failure ends the chain; the partial img is thrown away because commit
                    // resets it on the next try.
                    dismissPDialog()
                    toast("OSS上传失败")
                }
            })
    }

    private fun commit(flag: Int) {
        // Only the fault variant needs at least one fault type ticked.
        if(flag==2){
           if(!houseFault()) return
        }
        // hasPictures returns false (after a toast) when no photo is chosen.
        if (!hasPictures()) return
        // Reset so the chain in uploadHeadImg starts at the first selected photo, with no URLs
        // left from a failed attempt, on every commit.
        lock = 0
        img = ""
        // hasPictures has already returned false on an empty list, so index 0 exists here.
        uploadHeadImg(this.selectMedia.get(0).compressPath)
    }

    private fun hasPictures(): Boolean {
        if (selectMedia.isEmpty()) {
            toast("请上传照片")
            return false
        }
        return true
    }

    private fun houseFault(): Boolean {
        // Rebuilt from checkMap on every commit, so boxes unticked since the last try are left
        // out.
        typeId=""
        checkMap.forEach{
            typeId+=it.value.text.toString()+","
        }
        // Empty only when checkMap is empty, since each entry adds at least a comma.
        if(TextUtils.isEmpty(typeId)){
            toast("请选择摩宝空间内故障类型")
            return false
        }
        // E.g. ticked "A" and "B" build "A,B," and become "A,B".
        typeId = typeId.substring(0, typeId.length - 1)
        i(typeId)
        return true
    }

    /**
     * 初始化RecyclerV
     */

    private fun initRecyclerV() {
        // Flag 2 shows a two-column grid and asks the presenter for fault types; flag 3 and any
        // other value hide the grid.
        when(flag) {
            2->{
                findViewById<TextView>(R.id.tv_title).text="故障申报"
                findViewById<RecyclerView>(R.id.recycler_grid).apply {
                    layoutManager=GridLayoutManager(this@ReportActivity,2)
                }
                impl.getFaultType(flag)
            }
            3->{
                findViewById<TextView>(R.id.tv_title).text="举报违住"
                findViewById<RecyclerView>(R.id.recycler_grid).apply {
                    visibility=View.GONE
                }
            }
            else->{
                findViewById<TextView>(R.id.tv_title).text="开不了锁"
                findViewById<RecyclerView>(R.id.recycler_grid).visibility=View.GONE
            }
        }
        findViewById<RecyclerView>(R.id.recycler_hor).apply {
            layoutManager=LinearLayoutManager(this@ReportActivity, LinearLayoutManager.HORIZONTAL,false)
             // The adapter gets selectMedia and the photo limit; onActivityResult replaces
             // selectMedia, so it calls setData again there.
             reporHorAdapter= ReportHoriAdapter(this@ReportActivity,this@ReportActivity).apply {
                 setData(selectMedia)
                 setMaxSelectNum(maxSelectNum)
             }
            adapter=reporHorAdapter
        }

    }

    /**
     * Type 0 opens the photo-source dialog; type 1 deletes the photo at position.
     */
    override fun onAddPicClick(type: Int, position: Int) {
        when (type) {
            0 -> {
                mDialog = BottomDialog.create(fragmentManager)
                mDialog.setViewListener(this)
                    .setLayoutRes(R.layout.bottom_selectpic)
                    .setDimAmount(0.6f)
                    .setTag("BottomDialog")
                    .show()
            }
            1 -> {
                //照片删除
                selectMedia.removeAt(position)
                // Tells the adapter that only this row went, after the list has shrunk.
                reporHorAdapter.notifyItemRemoved(position)
            }
        }
    }

    /**
     * Wires the two buttons of the inflated bottom_selectpic layout; each asks for its permission
     * before opening the picker.
     */
    override fun bindView(v: View?) {
        v!!.findViewById<TextView>(R.id.btn_openCamera).setOnClickListener {
            // 0: camera permission request code
            PermissionUtils2.requestPermission(this@ReportActivity,0,object :PermissionUtils2.PermissionCallback{
                override fun onGranted(code: Int) {
                    // Passing selectMedia as the current selection makes the picker return the
                    // whole set, which onActivityResult then puts in place of the old list.
                    PictureSelector.create(this@ReportActivity)
                        .openCamera(PictureMimeType.ofImage())
                        .maxSelectNum(maxSelectNum)
                        .previewImage(true)
                        .selectionMedia(selectMedia)
                        .compress(true)
                        .isCamera(false)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                    // The dialog closes only once permission is granted and the picker is
                    // launched.
                    mDialog.dismiss()
                }
            })
        }
        v.findViewById<TextView>(R.id.btn_openGallery).setOnClickListener {
            // 3: storage permission request code
            PermissionUtils2.requestPermission(this@ReportActivity,3,object :PermissionUtils2.PermissionCallback{
                override fun onGranted(code: Int) {
                    PictureSelector.create(this@ReportActivity)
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

    override fun showLoading() {
        showPDialog()
    }

    override fun dismissLoading() {
        dismissPDialog()
    }

    /**
     * Reached after commitFault succeeds; the screen closes straight after the toast.
     */
    override fun onCommitFault(response: BaseModel) {
        toast("提交成功")
        finish()
    }

    /**
     * A null or empty list leaves the grid without an adapter, so no type can be ticked and
     * houseFault will refuse to commit.
     */
    override fun onFaultType(data: List<ReportBean.ResponseBean>?) {
        data?.let {
            if(it.isEmpty()) return
            reporGridAdapter= ReportGridAdapter(this@ReportActivity,it)
            findViewById<RecyclerView>(R.id.recycler_grid).apply {
                adapter=reporGridAdapter
            }
            reporGridAdapter.setOnCheckBox(this)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes leave the current photos unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode != PictureConfig.CHOOSE_REQUEST) {
            return
        }
        // 图片选择结果回调
        data?.let {it->
            selectMedia= PictureSelector.obtainMultipleResult(it)
            // The adapter is given the new list and fully redrawn, because the whole selection may
            // have changed.
            reporHorAdapter.setData(selectMedia)
            reporHorAdapter.notifyDataSetChanged()

        }
    }
    /**
     * Ticking the same position again overwrites its entry, so each position appears at most once.
     */
    override fun onCkeckBoxChange(checkBox: CheckBox, checked: Boolean, position: Int) {
        if(checked){
            checkMap[position]=checkBox
        }else{
            checkMap.remove(position)
        }
    }
}
