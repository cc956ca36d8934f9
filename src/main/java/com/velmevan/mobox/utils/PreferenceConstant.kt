/*
 * Holds app-wide constants in one companion object: request and payment codes, preference key
 * names, object-storage settings, H5 page file names with their base address, and event names for
 * a message bus. Every member is a read-only val except url, which is a var and can be reassigned
 * at runtime. All values are set once, when the companion object is first used.
 */
package com.velmevan.mobox.utils

class PreferenceConstant {
    companion object {

        //请求码
        val REQUEST_CODE = 1
        /**
         * ALI_PAY and WECHAT_PAY hold different values, 1 and 2, so an int compared against both
         * matches at most one.
         */
        val ALI_PAY = 1
        val WECHAT_PAY = 2

        val USER_TOKEN = "userToken"
        val ACCOUNT = "account"

        //个推id   Token
        val PUSH_TOKEN = "push_token"

        //微信参数
        val WACHAT_APPID = "YOUR_WECHAT_APP_ID"

        //oss 相关参数
        val OSS_IMG_FILENAME = "moboxImg/"
        val OSS_ACCESS_KEY_ID = "oss_access_key_id"
        val OSS_ACCESS_KEY_SECRET = "oss_access_key_secret"
        val OSS_BUCKET_NAME = "mobox"
        /**
         * Holds only a host name with no scheme; OSS_IMAGEURL below is built on its own and does
         * not use this value.
         */
        val OSS_ENDPOINT = "oss-cn-beijing.aliyuncs.com"
        val OSS_IMAGEURL = "http://" + System.getProperty("mobox.host", "127.0.0.1") + ":8084/mobox/"


        //是否已读消息
        val IS_READ_MSG = "is_read_msg"

        //是否是跳转
        val IS_JUMP = "is_jump"

        //是新用户第一次激活   新用户付完押金后修改对号码做第一次激活   0左表示第一次安装进来,新用户
        val NEW_USER_ACTIVE="new_user_active"

        //是否缴纳押金    0表示需要交押金
        val IS_YAJIN = "is_yajin"

        val IS_AUDIT = "is_audit"

        val H5_URL = "https://www.app.example/h5Sth/"

        //免责注意事项
        val LIABILITY = "liability.html"
        /**
         * JOINUS (joinUs.html) and JOIN (join.html) name two different pages.
         */
        val JOINUS = "joinUs.html"
        //使用协议
        val AGREEMEAT = "agreement.html"
        //充值
        val RECHARGE = "recharge.html"
        //邀请规则
        val INVITATION = "invitation.html"
        //提现须知
        val CASH_INSTRUCTION = "cashInstructions.html"

        //活动公告
        val ANNOUNCEMENT = "announcement.html"
        //享受VIP特权
        val ENJOY = "enjoy.html"

        //加入
        val JOIN = "join.html"

        //使用说明
        val USER_GUIDE = "user_guide.html"


        //新人帮助
        val QUESTION = "question.html"
        //微信公众号
        val H5_ACTIVITY = "h5_activity.html"
        //新用户充值活动
        val ACTIVE = "activity.html"

        val ACCOUNT_AGREEMENT = "account_agreement.html"

        //抽奖界面url
        var url = "https://www.app.example/luck_draw/index.html"

        //------------------------------消息总线传递相关-----------------------
        //我门的主页面扫描事件
        val SCANNER_EVENT = "scannerEvent"
        //点击立即加入  按钮事件接收
        val JOIN_SPACE_EVENT = "joinSpaceEvent"
        //完成充值之后接收支付成功事件

        val RECHARGE_EVENT = "rechargeEvent"
        //搜索之后预约提醒 电话框
        val BOOK_RLERT_EVENT="bookAlertEvent"

        //认证成功事件
        val AUTHENTICATION_EVENT="authenticationEvent"
        //预约成功事件
        val BOOK_EVENT="bookEvent"

        //登录控制事件
        val LOGIN_CONTROLLERL_EVENT="loginControllerlEvent"

        //从我的跳转钱包界面事件
        val MY_WALLET_EVENT="myWalletEvent"

        //激活用户
        val ACTIVE_USER_EVENT="activeUserEvent"

        //充值类型事件
        val RECHARGE_TYPE_EVENT="rechargeTypeEvent"

        //充值成功事件
        val RECHARGE_SUCCESS_EVENT="rechargeSuccessEvent"

        //点击立即充值事件
        val CLICK_RECHARGE_EVENT="clickRechargeEvent"

        //调用分享事件
        val CALL_SHARE ="callShare"
        //分享成功事件
        val SHARE_SUCCESS="shareSuccess"

        //开门成功
        val OPEN_DOOR_SUCCESS="openDoorSuccess"

        //微信支付成功
        val PAYMENT_SUCCESS="paymentSuccess"


    }
}
