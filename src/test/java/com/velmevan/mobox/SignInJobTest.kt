/*
 * Checks phone sign-in, social-account binding and the settings screen against the in-process stub
 * server: tests drive PhoneLoginActivity and SettingAcivity by clicks, or call the login screen's
 * impl directly, then compare the stored token and the stub server's user with what was sent.
 * Every code is read back from the stub server's recorded SMS, and jobName turning non-empty is
 * taken as the sign that the code request was answered. freshPhone gives each test a phone the
 * server hasn't seen, so tests don't share users. tearDown clears the social test account, leaving
 * later tests with none.
 */
package com.velmevan.mobox

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.umeng.socialize.UMShareAPI
import com.velmevan.mobox.base.UserController
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.utils.PreferenceUtils
import com.velmevan.mobox.view.activity.AboutActivity
import com.velmevan.mobox.view.activity.ChangeNameActivity
import com.velmevan.mobox.view.activity.IdentificationActivity
import com.velmevan.mobox.view.activity.PhoneLoginActivity
import com.velmevan.mobox.view.activity.SettingAcivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.State
import stubserver.StubServer

/** Issue 3: sign in by phone (SMS code, social account, password) and the settings screen's new name and sign-out. */
@RunWith(RobolectricTestRunner::class)
class SignInJobTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Starts the stub server and clears any downed paths before each test.
     */
    @Before
    fun setUp() = Screens.server()

    @After
    fun tearDown() = UMShareAPI.setTestAccount(null)

    @Test
    fun theSmsCodeSignsInANewPhoneAndStoresTheServersToken() {
        val phone = freshPhone()
        val login = codeSignIn(phone)
        Screens.waitUntil("the sign-in") { login.isFinishing }
        // The phone's token on the server and the one kept in preferences must match.
        assertEquals(user(phone)!!.token, token())
    }

    @Test
    fun aBadPhoneOrAWrongCodeIsRefusedAndNothingIsStored() {
        val login = Screens.start(PhoneLoginActivity::class.java)
        // Seven digits keep the code button off; 11 are needed.
        login.type("1380000")
        assertFalse("the code button waits for 11 digits", login.findViewById<View>(R.id.tv_get_verification_code)!!.isEnabled)
        login.findViewById<EditText>(R.id.et_login_verification_code)!!.setText("1234")
        login.findViewById<View>(R.id.tv_code_login)!!.performClick()
        // The bad format is refused at the tap, before any wait.
        assertEquals("请输入正确格式的手机号", ShadowToast.getTextOfLatestToast())
        val phone = freshPhone()
        login.type(phone)
        login.findViewById<View>(R.id.tv_get_verification_code)!!.performClick()
        Screens.waitUntil("the SMS") { login.jobName.isNotEmpty() }
        // Enters a six-digit code sure to differ from the one sent.
        login.findViewById<EditText>(R.id.et_login_verification_code)!!.setText(if (sms(phone) == "000000") "111111" else "000000")
        login.findViewById<View>(R.id.tv_code_login)!!.performClick()
        Screens.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(login.isFinishing)
        assertNull(user(phone))
        // The empty string is token()'s default, so nothing was stored.
        assertEquals("", token())
    }

    @Test
    fun aNewWechatAccountBindsAPhoneThenSignsInByItself() {
        // The nano clock makes an open id the server has never bound, forcing the bind flow.
        val openId = "wx-" + System.nanoTime()
        UMShareAPI.setTestAccount(mapOf("openid" to openId, "name" to "微信昵称", "iconurl" to ""))
        val login = Screens.start(PhoneLoginActivity::class.java)
        login.findViewById<View>(R.id.iv_login_wechat)!!.performClick()
        Screens.waitUntil("the phone form") { login.findViewById<View>(R.id.rl_gam_info)!!.visibility == View.VISIBLE }
        assertEquals(View.GONE, login.findViewById<View>(R.id.ll_gamLogin)!!.visibility)
        // The bind form must show the phone field, code field and code button.
        for (id in listOf(R.id.et_servicequestion, R.id.et_login_verification_code, R.id.tv_get_verification_code)) {
            assertTrue("the bind form shows ${app.resources.getResourceEntryName(id)}", login.findViewById<View>(id)!!.isShown)
        }
        assertEquals("您的微信账号未在星云完成手机验证，请输入您的手机号码：", login.findViewById<TextView>(R.id.tv_gam_say)!!.text.toString())
        val phone = freshPhone()
        codeSignIn(phone, login)
        Screens.waitUntil("the binding") { login.isFinishing }
        assertEquals("a binding code is of type 2", 2, synchronized(StubServer.state()) { StubServer.state().codes[phone]!!.type })
        val bound = user(phone)!!
        assertEquals(openId, bound.openIdW)
        assertEquals("微信昵称", bound.nickName)
        assertEquals(bound.token, token())

        // With the token gone, a second WeChat tap must sign in straight from the bound open id.
        PreferenceUtils.remove(app, PreferenceConstant.USER_TOKEN)
        val again = Screens.start(PhoneLoginActivity::class.java)
        again.findViewById<View>(R.id.iv_login_wechat)!!.performClick()
        Screens.waitUntil("the social sign-in") { again.isFinishing }
        assertEquals(bound.token, token())
    }

    @Test
    fun anUnauthorisedQqSignInFallsBackToThePhone() {
        val login = Screens.start(PhoneLoginActivity::class.java)
        // No test account is set here, so the QQ sign-in fails.
        login.findViewById<View>(R.id.iv_login_qq)!!.performClick()
        Screens.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "社交账号登陆失败，请使用手机号登陆" }
        assertEquals(View.GONE, login.findViewById<View>(R.id.rl_gam_info)!!.visibility)
        val phone = freshPhone()
        codeSignIn(phone, login)
        Screens.waitUntil("the phone sign-in") { login.isFinishing }
        assertEquals("a plain sign-in code is of type 1", 1, synchronized(StubServer.state()) { StubServer.state().codes[phone]!!.type })
        // Falling back to the phone binds no QQ id.
        assertNull(user(phone)!!.openIdQ)
    }

    @Test
    fun registerResetPasswordAndPushTokenChangeTheServersUser() {
        val login = Screens.start(PhoneLoginActivity::class.java)
        val phone = freshPhone()
        // These calls go to the screen's impl directly; each is preceded by a fresh code.
        sendCode(login, phone)
        login.impl.registerUser(phone, sms(phone), login.jobName, "pw-1", "pw-2")
        // pw-1 against pw-2 differs, so registration is refused.
        Screens.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "两次输入的密码不一致" }
        sendCode(login, phone)
        login.impl.registerUser(phone, sms(phone), login.jobName, "pw-1", "pw-1")
        Screens.waitUntil("the new user") { user(phone)?.password == "pw-1" }
        sendCode(login, phone)
        login.impl.forgetPassword(phone, sms(phone), login.jobName, "pw-3")
        Screens.waitUntil("the new password") { user(phone)!!.password == "pw-3" }
        // pw-1 was replaced by pw-3, so the old password is refused.
        login.impl.loginByPhone(phone, "pw-1")
        Screens.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "手机号或密码错误" }
        login.impl.savaPushToken(user(phone)!!.token, "push-34", 2)
        Screens.waitUntil("the push token") { user(phone)!!.appToken == "push-34" }
        // The push token is stored with its type, 2 here.
        assertEquals(2, user(phone)!!.tokenType)
    }

    @Test
    fun settingsOpenTheirScreensAndSignOutDropsTheToken() {
        val phone = freshPhone()
        val login = codeSignIn(phone)
        Screens.waitUntil("the sign-in") { login.isFinishing }
        val setting = Screens.fromMain(R.id.btn_main_setting) as SettingAcivity
        Screens.waitUntil("the home's user data") { UserController.getInstance().currentUser?.phone == phone }
        // Each settings item is tapped in turn and the screen it opens is started and checked;
        // opened keeps those screens in this order.
        val opened = listOf(R.id.tv_setting_nickname to ChangeNameActivity::class.java,
                R.id.tv_setting_identification to IdentificationActivity::class.java, R.id.tv_setting_about to AboutActivity::class.java).map { (id, screen) ->
            setting.findViewById<View>(id)!!.performClick()
            Screens.follow().also { assertEquals(screen, it.javaClass) }
        }
        val rename = opened[0]
        // Padded with spaces; the name handed on later comes back trimmed.
        rename.findViewById<EditText>(R.id.et_change_nickname)!!.setText(" 新昵称 ")
        rename.findViewById<View>(R.id.tv_nav_right)!!.performClick()
        // The rename screen's result reaches settings only when passed by hand, from settings' own
        // pending request.
        shadowOf(setting).run { receiveResult(nextStartedActivityForResult.intent, shadowOf(rename).resultCode, shadowOf(rename).resultIntent) }
        setting.findViewById<View>(R.id.tv_setting_nickname)!!.performClick()
        // The settings screen passes its current name to the rename screen, so the extra shows
        // what it kept.
        assertEquals("新昵称", Screens.nextScreen().getStringExtra("nickName"))
        setting.findViewById<View>(R.id.tv_setting_logout)!!.performClick()
        Screens.waitUntil("the sign-out") { setting.isFinishing }
        // Sign-out must drop the user in three places: the cache, preferences and the server.
        assertNull("the cached user is dropped", UserController.getInstance().currentUser)
        assertEquals("", token())
        assertNull("the server forgets the token", user(phone)!!.token)
        assertEquals(app.getString(R.string.logout_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aRefusedSignOutKeepsTheScreenAndTheToken() {
        PreferenceUtils.setString(app, PreferenceConstant.USER_TOKEN, "stale-token-t34")
        val setting = Screens.start(SettingAcivity::class.java)
        setting.findViewById<View>(R.id.tv_setting_logout)!!.performClick()
        // The loading dialog shown by the tap; its closing marks the answer.
        val loading = ShadowDialog.getLatestDialog()
        Screens.waitUntil("the answer") { !loading.isShowing }
        assertFalse(setting.isFinishing)
        assertEquals("stale-token-t34", token())
    }

    private fun PhoneLoginActivity.type(phone: String) = findViewById<EditText>(R.id.et_servicequestion)!!.setText(phone)

    private fun sendCode(login: PhoneLoginActivity, phone: String) {
        // Cleared so the wait sees this request's answer, not an earlier one's; 1 is the plain
        // sign-in type.
        login.jobName = ""
        login.impl.sendCode(phone, 1)
        Screens.waitUntil("the SMS") { login.jobName.isNotEmpty() }
    }

    /**
     * The default starts a new login screen; the social tests pass theirs to finish the bind on
     * it.
     */
    private fun codeSignIn(phone: String, login: PhoneLoginActivity = Screens.start(PhoneLoginActivity::class.java)): PhoneLoginActivity {
        login.type(phone)
        login.findViewById<View>(R.id.tv_get_verification_code)!!.performClick()
        Screens.waitUntil("the SMS") { login.jobName.isNotEmpty() }
        login.findViewById<EditText>(R.id.et_login_verification_code)!!.setText(sms(phone))
        login.findViewById<View>(R.id.tv_code_login)!!.performClick()
        return login
    }

    /**
     * Reads the code the stub server recorded for the phone; fails at !! if none was sent.
     */
    private fun sms(phone: String): String = synchronized(StubServer.state()) { StubServer.state().codes[phone]!!.code }

    private fun user(phone: String): State.User? = synchronized(StubServer.state()) { StubServer.state().userByPhone(phone) }

    /**
     * An empty string means no token is stored.
     */
    private fun token() = PreferenceUtils.getString(app, PreferenceConstant.USER_TOKEN, "")

    /**
     * Appends the low eight digits of the microsecond clock, padded, to 157: 56789012 gives
     * 15756789012, an 11-digit phone.
     */
    private fun freshPhone() = "157" + (System.nanoTime() / 1000 % 100000000).toString().padStart(8, '0')
}
