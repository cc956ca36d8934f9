/*
 * Declares the server's HTTP calls as one Retrofit interface and builds clients for it, one per
 * port. Each method posts its arguments as form fields, named by its @Field annotations, to the
 * path in its @POST. Gson turns the JSON reply into the method's bean type, and the RxJava 2
 * adapter returns that bean as an Observable. ApiFactory.createApi picks the port and reads the
 * host from a system property. Every client carries every method, so the port comments inside the
 * interface group the calls but nothing ties a method to the port it is called on.
 */
package com.velmevan.mobox.app

import com.velmevan.mobox.model.AdvertBean
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.BaseResponse
import com.velmevan.mobox.model.BillBean
import com.velmevan.mobox.model.BindPhoneBean
import com.velmevan.mobox.model.BoxListBean
import com.velmevan.mobox.model.CardDetailInfo
import com.velmevan.mobox.model.CouponBean
import com.velmevan.mobox.model.DetailsBean
import com.velmevan.mobox.model.EditShopInfo
import com.velmevan.mobox.model.EditSpaceInfo
import com.velmevan.mobox.model.FindMoboxBean
import com.velmevan.mobox.model.FindNoPayBean
import com.velmevan.mobox.model.HomePageBean
import com.velmevan.mobox.model.HouseDetailsBean
import com.velmevan.mobox.model.HouseLogBean
import com.velmevan.mobox.model.InvitationBean
import com.velmevan.mobox.model.IsBookingBean
import com.velmevan.mobox.model.ListSpaceBean
import com.velmevan.mobox.model.LocationShareModel
import com.velmevan.mobox.model.LoginByCodeBean
import com.velmevan.mobox.model.LoginByOtherBean
import com.velmevan.mobox.model.LoginByPhoneBean
import com.velmevan.mobox.model.MoboxHouseDetailsBean
import com.velmevan.mobox.model.MoboxShopDetailsBean
import com.velmevan.mobox.model.MyShopBean
import com.velmevan.mobox.model.NewsBean
import com.velmevan.mobox.model.OpenLockBean
import com.velmevan.mobox.model.PayBean
import com.velmevan.mobox.model.PrizeBean
import com.velmevan.mobox.model.RechargeMoneyBean
import com.velmevan.mobox.model.RegisterBean
import com.velmevan.mobox.model.ReportBean
import com.velmevan.mobox.model.SendCodeBean
import com.velmevan.mobox.model.ShopOrderBean
import com.velmevan.mobox.model.ShopStreetBean
import com.velmevan.mobox.model.TixianRecordBean
import com.velmevan.mobox.model.TotalInComeInfo
import com.velmevan.mobox.model.UseDetailsBean
import com.velmevan.mobox.model.UserAccountBean
import com.velmevan.mobox.model.UserDataBean
import com.velmevan.mobox.model.WelfaresAndFacilitiesInfo
import com.velmevan.mobox.model.WithDrawInfo
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Calling a method sends nothing. The Observable from the adapter built by create() sends the
 * request when it is subscribed to, and it runs on the subscribing thread, so Android callers need
 * subscribeOn with a background scheduler. Each new subscription clones the call and sends the
 * request again.
 */
interface ApiService {
    // port 8083
    @FormUrlEncoded @POST("addBusinessAccount")
    fun addBusinessAccount(@Field("userToken") userToken: String, @Field("contacts") contacts: String, @Field("businessName") businessName: String, @Field("phone") phone: String, @Field("bankImg") bankImg: String, @Field("businessImg") businessImg: String): Observable<BaseModel>

    /**
     * All nine parameters are non-null, so every field is in each request, even when it is an
     * empty string. Only myHouseDetails, myMoboxHouseDetails and savePushToken take a nullable
     * field, and Retrofit drops that field from the body when it is null.
     */
    @FormUrlEncoded @POST("bindPhone")
    fun bindPhone(@Field("phone") phone: String, @Field("type") type: Int, @Field("jobName") jobName: String, @Field("code") code: String, @Field("openId") openId: String, @Field("pwd") pwd: String, @Field("headImgUrl") headImgUrl: String, @Field("nickName") nickName: String, @Field("channel") channel: String): Observable<BindPhoneBean>

    /**
     * Like many calls here, this sends only the userToken and gets back a BaseModel, whose code
     * and errorMessage are all the caller can read.
     */
    @FormUrlEncoded @POST("checkActivity")
    fun checkActivity(@Field("userToken") userToken: String): Observable<BaseModel>

    /**
     * houseLogId is a Long, the same type as the ids in HouseLogBean and FindNoPayBean; couponId
     * is sent as a string.
     */
    @FormUrlEncoded @POST("closeHouse")
    fun closeHouse(@Field("userToken") userToken: String, @Field("houseLogId") houseLogId: Long, @Field("couponId") couponId: String, @Field("isHuawei") isHuawei: Int): Observable<BaseModel>

    @FormUrlEncoded @POST("doOpenSpace")
    fun doOpenSpace(@Field("userToken") userToken: String, @Field("houseId") houseId: Int): Observable<BaseModel>

    @FormUrlEncoded @POST("doTixian")
    fun doTixian(@Field("userToken") userToken: String, @Field("cardId") cardId: Int): Observable<BaseModel>

    /**
     * hardwareNum is an Int here and in EditSpaceInfo, but a String in myHouseDetails,
     * myMoboxHouseDetails and openHouse. A value taken from one side must be converted before it
     * is used on the other.
     */
    @FormUrlEncoded @POST("editShopHouse")
    fun editShopHouse(@Field("userToken") userToken: String, @Field("houseId") houseId: Int, @Field("streetId") streetId: Int, @Field("hardwareNum") hardwareNum: Int, @Field("status") status: Int, @Field("houseImg") houseImg: String, @Field("welfares") welfares: String, @Field("welfaresValue") welfaresValue: String, @Field("facilities") facilities: String, @Field("facilitiesValue") facilitiesValue: String, @Field("otherService") otherService: String, @Field("otherServiceValue") otherServiceValue: String, @Field("trafficAndNavigation") trafficAndNavigation: String): Observable<BaseModel>

    /**
     * The reply's response can be null, so check it before reading the entry.
     */
    @FormUrlEncoded @POST("findNoPay")
    fun findNoPay(@Field("userToken") userToken: String): Observable<FindNoPayBean>

    /**
     * jobName is also sent by bindPhone, loginByCode and registerUser, and SendCodeBean carries
     * one back in its reply.
     */
    @FormUrlEncoded @POST("forgetPassword")
    fun forgetPassword(@Field("phone") phone: String, @Field("code") code: String, @Field("password") password: String, @Field("jobName") jobName: String): Observable<BaseModel>

    @POST("getAdvertisement")
    fun getAdvertisement(): Observable<AdvertBean>

    /**
     * This is a paged call with pageNum before pageSize, as in most paged calls here;
     * listShopHouse and listShopOrder take the two the other way round.
     */
    @FormUrlEncoded @POST("getAllMoney")
    fun getAllMoney(@Field("userToken") userToken: String, @Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<TotalInComeInfo>

    @FormUrlEncoded @POST("getCardDetail")
    fun getCardDetail(@Field("userToken") userToken: String): Observable<CardDetailInfo>

    /**
     * id is a Long here, while saveHouseLog posts its id as an Int.
     */
    @FormUrlEncoded @POST("getHouseLogDetail")
    fun getHouseLogDetail(@Field("userToken") userToken: String, @Field("id") id: Long): Observable<UseDetailsBean>

    @FormUrlEncoded @POST("getInviteData")
    fun getInviteData(@Field("userToken") userToken: String): Observable<InvitationBean>

    @FormUrlEncoded @POST("getLockAndOther")
    fun getLockAndOther(@Field("userToken") userToken: String): Observable<WelfaresAndFacilitiesInfo>

    @FormUrlEncoded @POST("getMyHouseLog")
    fun getMyHouseLog(@Field("userToken") userToken: String, @Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<HouseLogBean>

    @FormUrlEncoded @POST("getMyShop")
    fun getMyShop(@Field("userToken") userToken: String): Observable<MyShopBean>

    @FormUrlEncoded @POST("getShopHouse")
    fun getShopHouse(@Field("userToken") userToken: String, @Field("houseId") houseId: Int): Observable<EditSpaceInfo>

    @FormUrlEncoded @POST("getUserAccount")
    fun getUserAccount(@Field("userToken") userToken: String): Observable<UserAccountBean>

    @FormUrlEncoded @POST("getUserData")
    fun getUserData(@Field("userToken") userToken: String): Observable<UserDataBean>

    @FormUrlEncoded @POST("getUserTixian")
    fun getUserTixian(@Field("userToken") userToken: String, @Field("account") account: String, @Field("name") name: String): Observable<BaseModel>

    @FormUrlEncoded @POST("joinShop")
    fun joinShop(@Field("userToken") userToken: String): Observable<BaseModel>

    /**
     * money is a Double, which Retrofit writes with toString. So 5.0 goes out as "5.0", and values
     * of ten million or more appear in exponent form such as "1.0E7".
     */
    @FormUrlEncoded @POST("listCoupon")
    fun listCoupon(@Field("userToken") userToken: String, @Field("isUse") isUse: Int, @Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int, @Field("money") money: Double): Observable<CouponBean>

    @FormUrlEncoded @POST("listDetailLogs")
    fun listDetailLogs(@Field("userToken") userToken: String, @Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int, @Field("type") type: Int): Observable<DetailsBean>

    @FormUrlEncoded @POST("listH5ActivityLog")
    fun listH5ActivityLog(@Field("userToken") userToken: String, @Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<PrizeBean>

    @FormUrlEncoded @POST("listHouseLog")
    fun listHouseLog(@Field("userToken") userToken: String, @Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<BillBean>

    /**
     * pageSize comes before pageNum here. The field names keep the request correct, but a
     * positional call such as (token, 3, 20, 1) sends streetId 3, pageSize 20 and pageNum 1.
     */
    @FormUrlEncoded @POST("listShopHouse")
    fun listShopHouse(@Field("userToken") userToken: String, @Field("streetId") streetId: Int, @Field("pageSize") pageSize: Int, @Field("pageNum") pageNum: Int): Observable<ListSpaceBean>

    /**
     * The parameters follow the same pageSize-then-pageNum order as listShopHouse, after the type
     * field.
     */
    @FormUrlEncoded @POST("listShopOrder")
    fun listShopOrder(@Field("userToken") userToken: String, @Field("type") type: Int, @Field("pageSize") pageSize: Int, @Field("pageNum") pageNum: Int): Observable<ShopOrderBean>

    @FormUrlEncoded @POST("listShopStreet")
    fun listShopStreet(@Field("userToken") userToken: String): Observable<ShopStreetBean>

    @FormUrlEncoded @POST("listTixianLog")
    fun listTixianLog(@Field("userToken") userToken: String, @Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<WithDrawInfo>

    @FormUrlEncoded @POST("loginByCode")
    fun loginByCode(@Field("phone") phone: String, @Field("jobName") jobName: String, @Field("code") code: String, @Field("flag") flag: Int, @Field("channel") channel: String): Observable<LoginByCodeBean>

    @FormUrlEncoded @POST("loginByOther")
    fun loginByOther(@Field("openId") openId: String, @Field("type") type: Int, @Field("headImgUrl") headImgUrl: String, @Field("nickName") nickName: String): Observable<LoginByOtherBean>

    /**
     * Retrofit passes Gson the full generic return type, so response is parsed as LoginByPhoneBean
     * and not left as a raw map; the same holds for loginOut and registerUser.
     */
    @FormUrlEncoded @POST("loginByPhone")
    fun loginByPhone(@Field("phone") phone: String, @Field("password") password: String): Observable<BaseResponse<LoginByPhoneBean>>

    /**
     * Here response is read as a JSON string. A JSON object or array in that place fails Gson
     * parsing and reaches the subscriber as an error.
     */
    @FormUrlEncoded @POST("loginOut")
    fun loginOut(@Field("userToken") userToken: String): Observable<BaseResponse<String>>

    /**
     * Retrofit leaves a null hardwareNum out of the body; it is not sent as the text null. The
     * same applies to myMoboxHouseDetails below.
     */
    @FormUrlEncoded @POST("myHouseDetails")
    fun myHouseDetails(@Field("hardwareNum") hardwareNum: String?): Observable<HouseDetailsBean>

    @FormUrlEncoded @POST("myMoboxHouseDetails")
    fun myMoboxHouseDetails(@Field("hardwareNum") hardwareNum: String?): Observable<MoboxHouseDetailsBean>

    @FormUrlEncoded @POST("myMoboxstreetIdDetails")
    fun myMoboxstreetIdDetails(@Field("lat") lat: Double, @Field("lon") lon: Double, @Field("streetId") streetId: Int): Observable<MoboxShopDetailsBean>

    @FormUrlEncoded @POST("registerUser")
    fun registerUser(@Field("phone") phone: String, @Field("code") code: String, @Field("password") password: String, @Field("newPassword") newPassword: String, @Field("jobName") jobName: String): Observable<BaseResponse<RegisterBean>>

    @FormUrlEncoded @POST("saveHouseLog")
    fun saveHouseLog(@Field("userToken") userToken: String, @Field("id") id: Int): Observable<IsBookingBean>

    /**
     * A null appToken is left out of the form; userToken and tokenType are always sent.
     */
    @FormUrlEncoded @POST("savePushToken")
    fun savePushToken(@Field("userToken") userToken: String, @Field("appToken") appToken: String?, @Field("tokenType") tokenType: Int): Observable<BaseModel>

    @FormUrlEncoded @POST("sendCode")
    fun sendCode(@Field("phone") phone: String, @Field("type") type: Int): Observable<SendCodeBean>

    @FormUrlEncoded @POST("tixian")
    fun tixian(@Field("userToken") userToken: String, @Field("money") money: Double, @Field("type") type: Int, @Field("alipay") alipay: String): Observable<BaseModel>

    @FormUrlEncoded @POST("getStreet")
    fun getStreet(@Field("userToken") userToken: String, @Field("streetId") streetId: Int): Observable<EditShopInfo>

    @FormUrlEncoded @POST("editStreet")
    fun editStreet(@Field("userToken") userToken: String, @Field("streetId") streetId: Int, @Field("name") name: String, @Field("time") time: String, @Field("detail") detail: String, @Field("jiaotong") jiaotong: String, @Field("parking") parking: String, @Field("streetImg") streetImg: String): Observable<BaseModel>

    /**
     * This call sends fifteen fields in one form. total is a Double written with toString,
     * invoiceType and unitType are Ints, and the other twelve are strings sent as passed.
     */
    @FormUrlEncoded @POST("makeBill")
    fun makeBill(@Field("userToken") userToken: String, @Field("invoiceType") invoiceType: Int, @Field("headUp") headUp: String, @Field("infoType") infoType: String, @Field("dutyParagraph") dutyParagraph: String, @Field("total") total: Double, @Field("unitType") unitType: Int, @Field("addressee") addressee: String, @Field("contactNumber") contactNumber: String, @Field("detailsAddress") detailsAddress: String, @Field("ids") ids: String, @Field("email") email: String, @Field("remarks") remarks: String, @Field("addressAndPhone") addressAndPhone: String, @Field("bankNum") bankNum: String): Observable<BaseModel>

    // port 8084
    @FormUrlEncoded @POST("ShareClose")
    fun ShareClose(@Field("userToken") userToken: String, @Field("streetId") streetId: Int): Observable<LocationShareModel>

    @FormUrlEncoded @POST("exchangeCoupon")
    fun exchangeCoupon(@Field("userToken") userToken: String, @Field("couponCode") couponCode: String): Observable<BaseModel>

    @FormUrlEncoded @POST("findAllRechargeMoney")
    fun findAllRechargeMoney(@Field("type") type: Int): Observable<RechargeMoneyBean>

    @FormUrlEncoded @POST("getFaultType")
    fun getFaultType(@Field("flag") flag: Int): Observable<ReportBean>

    @FormUrlEncoded @POST("getFindMobox")
    fun getFindMobox(@Field("lat") lat: Double, @Field("lon") lon: Double): Observable<FindMoboxBean>

    /**
     * streetId is a Long here but an Int in listShopHouse, getStreet, editStreet, locationShare
     * and the other street calls. Values passed between them need widening or narrowing.
     */
    @FormUrlEncoded @POST("getHomeBoxList")
    fun getHomeBoxList(@Field("lat") lat: Double, @Field("lon") lon: Double, @Field("streetId") streetId: Long, @Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<BoxListBean>

    @FormUrlEncoded @POST("getHomeHouse")
    fun getHomeHouse(@Field("lat") lat: Double, @Field("lon") lon: Double): Observable<HomePageBean>

    @FormUrlEncoded @POST("getUserTiXianLog")
    fun getUserTiXianLog(@Field("userToken") userToken: String): Observable<TixianRecordBean>

    @FormUrlEncoded @POST("listMessage")
    fun listMessage(@Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int, @Field("flag") flag: Int): Observable<NewsBean>

    /**
     * This call returns LocationShareModel, the same type ShareClose returns; it holds only code
     * and errorMessage.
     */
    @FormUrlEncoded @POST("locationShare")
    fun locationShare(@Field("userToken") userToken: String, @Field("flag") flag: Int, @Field("streetId") streetId: Int): Observable<LocationShareModel>

    @FormUrlEncoded @POST("saveFaultDetail")
    fun saveFaultDetail(@Field("userToken") userToken: String, @Field("flag") flag: Int, @Field("typeId") typeId: String, @Field("detail") detail: String, @Field("img") img: String): Observable<BaseModel>

    @FormUrlEncoded @POST("savePosition")
    fun savePosition(@Field("userToken") userToken: String, @Field("lat") lat: Double, @Field("lon") lon: Double): Observable<BaseModel>

    // port 8085
    @FormUrlEncoded @POST("addOrder")
    fun addOrder(@Field("userToken") userToken: String, @Field("moneyId") moneyId: Long, @Field("zhifuType") zhifuType: Int, @Field("status") status: Int, @Field("p5") p5: Int, @Field("p6") p6: String, @Field("couponId") couponId: String, @Field("isHuawei") isHuawei: Int): Observable<PayBean>

    @FormUrlEncoded @POST("refundOrder")
    fun refundOrder(@Field("userToken") userToken: String): Observable<BaseModel>

    /**
     * Each of these three calls posts a userToken and an orderNum. PayBean's orderNum from
     * addOrder is nullable, so it must be unwrapped before it can be passed here.
     */
    @FormUrlEncoded @POST("zhifuQuxiaoBack")
    fun zhifuQuxiaoBack(@Field("userToken") userToken: String, @Field("orderNum") orderNum: String): Observable<BaseModel>

    @FormUrlEncoded @POST("zhifuSuccessBack")
    fun zhifuSuccessBack(@Field("userToken") userToken: String, @Field("orderNum") orderNum: String): Observable<BaseModel>

    @FormUrlEncoded @POST("zhifuUnSuccessBack")
    fun zhifuUnSuccessBack(@Field("userToken") userToken: String, @Field("orderNum") orderNum: String): Observable<BaseModel>

    // port 8086
    @FormUrlEncoded @POST("openHouse")
    fun openHouse(@Field("userToken") userToken: String, @Field("hardwareNum") hardwareNum: String, @Field("type") type: Int): Observable<OpenLockBean>

    /**
     * Caches ApiService clients by port; each port's client is built once and kept, since nothing
     * removes entries from the map.
     */
    object ApiFactory {
        // These are names for the ports under which the interface comments group calls. createApi
        // accepts any Int, so they are only a convenience, not a check.
        const val PORT_8083 = 8083
        const val PORT_8084 = 8084
        const val PORT_8085 = 8085
        const val PORT_8086 = 8086
        // A plain HashMap keyed by port, which is why createApi is synchronized.
        private val apis = HashMap<Int, ApiService>()

        // The method is synchronized so that two threads asking for the same new port cannot both
        // build a client or corrupt the map. getOrPut runs the builder only when the port has no
        // entry yet, so calling createApi(8084) twice returns the same instance.
        @Synchronized
        fun createApi(port: Int): ApiService = apis.getOrPut(port) {
            // The host comes from the mobox.host system property, with a built-in default, and is
            // read only when a port's client is first built; changing the property later leaves
            // cached clients on the old host. The trailing slash is required, because Retrofit
            // refuses a base URL whose path does not end in a slash. Relative @POST paths resolve
            // against that base, so addOrder on port 8085 posts to the path /addOrder on that
            // port.
            Retrofit.Builder()
                    .baseUrl("http://" + System.getProperty("mobox.host", "127.0.0.1") + ":" + port + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(ApiService::class.java)
        }
    }
}
