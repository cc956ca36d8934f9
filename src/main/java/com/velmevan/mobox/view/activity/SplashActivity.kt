/*
 * Splash screen that routes the user to the guide on first run, otherwise to an optional advert
 * countdown and then the main screen. Initialization reads a stored first-run flag and posts one
 * delayed Handler message while an advert request runs in parallel. The handler's ADVERT branch
 * checks isHasAdvert, which only the request's success path sets, so an advert is shown only if it
 * arrives within the delay. The skip button, a banner click or the countdown end each open
 * MainActivity and finish this screen. Pending messages are cleared in onDestroy.
 */
package com.velmevan.mobox.view.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.velmevan.mobox.R
import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.model.AdvertBean
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.utils.PreferenceUtils
import com.velmevan.my_core.weight.bgabanner.BGABanner
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_splash.*

/**
 * 開屏頁
 */
class SplashActivity : BaseActivity(),
        BGABanner.Adapter<ImageView, AdvertBean.ResponseBean>,
        BGABanner.Delegate<ImageView, AdvertBean.ResponseBean>{



    /**
     * 是否第一次进入
     */
    internal var isFirstIn = false
    // 1 once advert data has been loaded into the banner, 0 otherwise.
    var isHasAdvert = 0
    // Seconds shown on the skip label during the countdown.
    var time:Int = 5

    override fun getLayoutResource(): Int {
        return R.layout.activity_splash
    }

    override fun onInitialization(bundle: Bundle?) {
        // When an existing task is brought to the front (for example, relaunch from the launcher),
        // the splash is skipped and the main screen opens directly.
        if(intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0){
            startActivity(Intent(this,MainActivity::class.java))
            finish()
            return
        }
        init()
        // Skip leaves immediately; the still-pending delayed messages are dropped by onDestroy.
        arl_jump.setOnClickListener({
            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
            finish()
            finish()
        })
       getAdvert()
    }

    private fun getAdvert() {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083)
                 .getAdvertisement()
                 .subscribeOn(Schedulers.io())
                 .unsubscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(object: Observer<AdvertBean> {
                     override fun onComplete() {
                    }
                    override fun onNext(value: AdvertBean) {
                        // Only a 200 code with a non-empty list counts as an advert; errors and
                        // empty results are ignored, so the ADVERT branch later goes straight to
                        // the main screen.
                        if(value.code==200){
                        if(value.response!=null){
                            if(!value.response.isEmpty()){
                                isHasAdvert=1
                                bga_banner.setData(value.response,null)
                                bga_banner.setAdapter(this@SplashActivity)
                                // Auto-play only makes sense with at least two images.
                                bga_banner.setAutoPlayAble(value.response.size > 1)
                                bga_banner.setDelegate(this@SplashActivity)
                            }
                        }
                    }
                    }
                    override fun onError(e: Throwable?) {

                    }
                    override fun onSubscribe(d: Disposable?) {

                    }
                })
    }

    private fun init() {
        val preferences: SharedPreferences = getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE)// 获得sh文件类的对象
        // Defaults to true when nothing is stored, so a fresh install goes to the guide.
        isFirstIn = preferences.getBoolean("isFirstIn", true)
        if (!isFirstIn) {
            mHandler.sendEmptyMessageDelayed(ADVERT, SPLASH_DELAY_MILLIS) // 如果不是第一次进入 那么进入home的页面
        } else {
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS)  // 如果是第一次进入 那么进入向导的页面
        }

    }

    override fun onDestroy() {
        // Without this, a queued countdown or navigation message could start another activity
        // after this one is gone.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val what = msg.what
            // Countdown tick: it shows time, then decrements and reschedules. Starting at 5, the
            // label reads 5 at 0.5 s after ADVERT, then 4, 3, 2, 1, and 0 at 5.5 s, when
            // MainActivity opens. That is about 8 s after launch with the 2500 ms initial delay.
            if(what == GO_HOME){
                tv_jump.setText(" "+time+" 跳过 ")
                if(time>0){
                    time--
                    this.sendEmptyMessageDelayed(GO_HOME,1000)
                }else{
                    startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                    finish()
                }
            }else if(what == ADVERT){
                if(isHasAdvert==1){
                    rl_advert.setVisibility(View.VISIBLE)
                    // Shows the advert, then starts the countdown half a second later.
                    sendEmptyMessageDelayed(GO_HOME, 500)
                    return
                }else{
                    startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                    finish()
                }
            }else if (what == GO_GUIDE){
                startActivity(Intent(this@SplashActivity, GuideActivity::class.java))
                finish()
            }
            super.handleMessage(msg)
        }
    }

    companion object {

        private val SHAREDPREFERENCES_NAME = "first_pref"     // sh文件的文件名
        private val SPLASH_DELAY_MILLIS: Long = 2500

        /**
         * Handler message codes; they only need to be distinct.
         */
        private val ADVERT = 1000
        private val GO_GUIDE = 1001
        private val GO_HOME = 1002
    }


    // Loads each advert's imgUrl into its banner page.
    override fun fillBannerItem(banner: BGABanner?, itemView: ImageView?, model: AdvertBean.ResponseBean?, position: Int) {
        Glide.with(this).load(model?.imgUrl).into(itemView)
    }


    override fun onBannerItemClick(banner: BGABanner?, itemView: ImageView?, model: AdvertBean.ResponseBean?, position: Int) {
         // Items without a jumpUrl ignore clicks. MainActivity is started under the web page so
         // that going back lands on the main screen. The URL gets the stored user token appended,
         // so a jumpUrl p becomes p?userToken=<token>, with an empty token if none is saved.
         if (!TextUtils.isEmpty(model?.jumpUrl)) {
             startActivity(Intent(this, MainActivity::class.java))
             val h5Intent = Intent(this, H5Activity::class.java)
             h5Intent.putExtra("flag", 1)
             h5Intent.putExtra("url", model?.jumpUrl + "?userToken=" + PreferenceUtils.getString(this, PreferenceConstant.USER_TOKEN, ""))
             startActivity(h5Intent)
             finish()
         }
    }

}
