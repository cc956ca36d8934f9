/*
 * Runs the lock-opening screen: it sends an open-lock request through OpenLockImpl and, while
 * waiting, steps a percentage progress bar from a Handler. The result comes back through openLock
 * or notOpenLock, which post a delayed message to the same Handler; that message stops the ticks
 * and then opens TimerActivity, returns to MainActivity, or closes with a toast.
 */
package com.velmevan.mobox.view.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.base.ActivityManager
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.model.OpenLockBean
import com.velmevan.mobox.presenter.OpenLockContract
import com.velmevan.mobox.presenter.OpenLockImpl
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.view.weight.CameraSurfaceView
import com.umeng.analytics.MobclickAgent

class UnLockActivity : BaseActivity(), OpenLockContract.View {
    //开关门动画进度
    @set:JvmName("setUnlockProgress") var progress: Int = 0
    var openResponse: String? = null
    var isBigDoor: Boolean = false
    //开锁方式
    var type: Int = 0
    //为2时开锁成功后回到主页
    var flag: Int = 0
    //开锁成功的msg
    val unlockSuccessWhat = 1
    //开锁失败的msg
    val unlockErrorWhat = 2
    //进度的msg
    val progressWhat = 3
    //错误信息
    var errorMsg: String = ""

    /**
     * This activity is passed as the view, so results come back through openLock or notOpenLock.
     */
    val openLock: OpenLockImpl = OpenLockImpl(this)
    //锁编号
    var number: String = ""

    @SuppressLint("SetTextI18n")
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == unlockSuccessWhat) {
                progress++
                findViewById<ProgressBar>(R.id.pb_loading).progress = progress
                findViewById<TextView>(R.id.dintv_progress).text = "$progress%"
                // A non-null response always leads to TimerActivity; only a null response reaches
                // the flag check.
                if (openResponse != null) {
                    startActivity(Intent(this@UnLockActivity, TimerActivity::class.java))
                    finish()
                } else {
                    toast("欢迎进入摩宝空间")
                    // With flag 2 the stack is cleared back to MainActivity instead of opening the
                    // timer.
                    if (flag == 2) ActivityManager.getInstance().finishOthersActivity(MainActivity::class.java)
                    else {
                        startActivity(Intent(this@UnLockActivity, TimerActivity::class.java))
                        finish()
                    }
                }
                // This cancels the pending tick so the bar stops where it is.
                removeMessages(progressWhat)
            } else if (msg.what == unlockErrorWhat) {
                progress++
                findViewById<ProgressBar>(R.id.pb_loading).progress = progress
                findViewById<TextView>(R.id.dintv_progress).text = "$progress%"
                toast(errorMsg)
                finish()
                removeMessages(progressWhat)
            } else if (msg.what == progressWhat) {
                progress++
                findViewById<ProgressBar>(R.id.pb_loading).progress = progress
                findViewById<TextView>(R.id.dintv_progress).text = "$progress%"
                if (progress < 100) {
                    sendEmptyMessageDelayed(progressWhat, 150)
                }
            }
        }
    }

    override fun onInitialization(bundle: Bundle?) {
        // The lock number, open mode and flag are read here because the request below uses them.
        number = intent.getStringExtra("number")
        type = intent.getIntExtra("type", 0)
        flag = intent.getIntExtra("flag", 0)
        // The ticks start before the request so the bar moves while waiting for the reply.
        startLoadingAnimation()
        requestOpenLock()
    }

    override fun getLayoutResource(): Int = R.layout.activity_un_lock
    override fun showLoading() {

    }

    override fun openLock(response: OpenLockBean) {
        MobclickAgent.onEvent(this, PreferenceConstant.OPEN_DOOR_SUCCESS)
        openResponse = response.response
        isBigDoor = openResponse == ""
        handler.sendEmptyMessageDelayed(unlockSuccessWhat, 1500)
    }


    override fun dismissLoading() {

    }

    override fun notOpenLock(msg: String) {
        errorMsg = msg
        // errorMsg must be set before posting, because the Handler toasts it when the message
        // runs.
        handler.sendEmptyMessageDelayed(unlockErrorWhat, 1500)
    }

    //请求开锁接口
    private fun requestOpenLock() {
        val token = getToken(this)
        openLock.openLock(token, number, type)
    }

    private fun startLoadingAnimation() {
        val loadingAnim = AnimationUtils.loadAnimation(this, R.anim.anim_loading)
        loadingAnim.interpolator = LinearInterpolator()
        findViewById<ImageView>(R.id.iv_logo).startAnimation(loadingAnim)
        handler.sendEmptyMessageDelayed(progressWhat, 150)
    }

    override fun onPause() {
        // The camera preview stops whenever the screen leaves the foreground.
        findViewById<CameraSurfaceView>(R.id.surfaceView).stopPreview()
        super.onPause()
    }

    override fun onDestroy() {
        // Passing null removes every pending tick and result message, so none of them can update
        // views or start activities after destruction.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
