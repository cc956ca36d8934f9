/*
 * Drives the share-location screen: each request method builds a service client, runs one call on
 * the io scheduler, delivers it on the main thread, and turns the response code into a callback on
 * saveLocationView or a toast on the activity. The marker helpers act on AMap markers the caller
 * holds, destroying them or starting jump and grow animations. Nothing is kept between calls
 * besides the two references to the same activity.
 */
package com.velmevan.mobox.presenter

import android.content.Context
import android.graphics.Point
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.animation.ScaleAnimation
import com.amap.api.maps.model.animation.TranslateAnimation
import com.velmevan.mobox.R
import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.BoxListBean
import com.velmevan.mobox.model.FindMoboxBean
import com.velmevan.mobox.model.HomePageBean
import com.velmevan.mobox.model.UserDataBean
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.utils.PreferenceUtils
import com.velmevan.mobox.utils.SceenUtils
import com.velmevan.mobox.view.activity.ShareLocationActivity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException

/**
 * Presenter for ShareLocationActivity. All callbacks run on the main thread.
 */
class SaveLocationImpl(val shareLocationActivity: ShareLocationActivity) :
    SaveLocationContract.Persenter {
    /**
     * Same object as shareLocationActivity, seen through the contract interface; contract
     * callbacks go through this field, while toasts and preference access use the activity
     * directly.
     */
    var saveLocationView: SaveLocationContract.View =
        shareLocationActivity

    override fun getUserInfo(userToken: String) {
        // Fetches the user profile from the PORT_8083 client; work runs on the io scheduler and
        // results arrive on the main thread, so the view calls below need no further thread
        // switch.
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083).getUserData(userToken)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<UserDataBean> {
                override fun onSubscribe(d: Disposable?) {}
                override fun onNext(value: UserDataBean) {
                    // 200 passes the response to the view, codes 51 to 54 are all treated as an
                    // invalid token, and any other code shows the server's errorMessage as a
                    // toast.
                    when (value.code) {
                        200 -> {
                            saveLocationView.onUserInfo(value.response)
                        }
                        51, 52, 53, 54 -> {
                            // The view is told first, then the stored USER_TOKEN is removed, so
                            // once this branch ends the saved token is gone from preferences.
                            saveLocationView.onTokenInvalid()
                            PreferenceUtils.remove(shareLocationActivity, PreferenceConstant.USER_TOKEN)

                        }
                        else -> shareLocationActivity.toast(value.errorMessage.toString())
                    }
                }

                override fun onError(e: Throwable?) {
                    // A ConnectException gets one fixed message; any other failure, timeouts
                    // included, gets the other.
                    if (e is ConnectException) {
                        shareLocationActivity.toast("服务器错误")
                    } else {
                        shareLocationActivity.toast("网络连接超时,请检查网络")
                    }
                }

                override fun onComplete() {}
            })
    }

    /**
     * Loading is shown on subscribe and closed by whichever terminal event arrives, error or
     * completion.
     */
    override fun getBoxList(lat: Double, lon: Double, streetId: Long, pageNum: Int, pageSize: Int) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8084)
            .getHomeBoxList(lat, lon, streetId, pageNum, pageSize)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BoxListBean> {
                override fun onSubscribe(d: Disposable?) {
                    saveLocationView.showLoading()
                }

                override fun onNext(value: BoxListBean) {
                    // A null response goes to showEmptyBoxList while a non-null list, even an
                    // empty one, goes to showBoxList; 599 shows the service_error string; any
                    // other code changes nothing on screen apart from the loading indicator
                    // closing.
                    when (value.code) {
                        200 -> {
                            val boxList = value.response
                            if (boxList != null) {
                                saveLocationView.showBoxList(boxList)
                            } else {
                                saveLocationView.showEmptyBoxList()
                            }
                        }
                        599 -> {
                            shareLocationActivity.toast(R.string.service_error)
                        }
                    }
                }

                override fun onError(e: Throwable?) {
                    // Errors here produce no toast; the indicator is only closed.
                    saveLocationView.dismissLoading()
                }

                override fun onComplete() {
                    saveLocationView.dismissLoading()
                }

            })
    }

    /**
     * Only code 200 reaches the view through onSavePosition; other codes get no feedback, while
     * transport failures still show a toast.
     */
    override fun savePosition(userToken: String, lat: Double, lon: Double) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8084).savePosition(userToken, lat, lon)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseModel> {
                override fun onSubscribe(d: Disposable?) {}
                override fun onNext(value: BaseModel) {
                    when (value.code) {
                        200 -> {
                            saveLocationView.onSavePosition(value)
                        }
                    }
                }

                override fun onError(e: Throwable?) {
                    if (e is ConnectException) {
                        shareLocationActivity.toast("服务器错误")
                    } else {
                        shareLocationActivity.toast("网络连接超时,请检查网络")
                    }
                }

                override fun onComplete() {}

            })
    }

    /**
     * Same flow for the home page: 200 hands value.response to showHomePage, 599 toasts
     * service_error, and other codes are ignored.
     */
    override fun getHomeHouse(lat: Double, lon: Double) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8084).getHomeHouse(lat, lon)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<HomePageBean> {
                override fun onSubscribe(d: Disposable?) {}
                override fun onNext(value: HomePageBean) {
                    when (value.code) {
                        200 -> {
                            saveLocationView.showHomePage(value.response)
                        }
                        599 -> {
                            shareLocationActivity.toast(R.string.service_error)
                        }
                    }
                }

                override fun onError(e: Throwable?) {
                    if (e is ConnectException) {
                        shareLocationActivity.toast("服务器错误")
                    } else {
                        shareLocationActivity.toast("网络连接超时,请检查网络")
                    }
                }

                override fun onComplete() {}
            })

    }

    /**
     * Same code handling as getHomeHouse, with 200 going to showFindMobox.
     */
    override fun getFindMobox(lat: Double, lon: Double) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8084).getFindMobox(lat, lon)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<FindMoboxBean> {
                override fun onSubscribe(d: Disposable?) {}
                override fun onNext(value: FindMoboxBean) {
                    when (value.code) {
                        200 -> {
                            saveLocationView.showFindMobox(value.response)
                        }
                        599 -> {
                            shareLocationActivity.toast(R.string.service_error)
                        }
                    }
                }

                override fun onError(e: Throwable?) {
                    if (e is ConnectException) {
                        shareLocationActivity.toast("服务器错误")

                    } else {
                        shareLocationActivity.toast("网络连接超时,请检查网络")
                    }
                }

                override fun onComplete() {

                }

            })
    }

    override fun reLocation() {

    }

    /**
     * 清除所有利用marker做的覆盖物
     * @param markers 要删除的点
     */
    fun clearMarker(markers: ArrayList<Marker>, mark: Marker?) {
        // Destroys each marker in the list; the list keeps its entries, so clearing it is up to
        // the caller.
        for (marker in markers) {
            marker.destroy()
        }

    }

    /**
     * Makes the marker hop: the target lies 30dp above its screen position, and the interpolated
     * fraction rises to 0.5 and falls back to 0, so the marker peaks about 15dp up and ends where
     * it began.
     */
    fun startJumpAnimation(context: Context, marker: Marker, aMap: AMap) {
        val target = marker.position
        val projection = aMap.projection
        val markerPoint: Point = projection.toScreenLocation(target)
        // 将当前Marker的位置向上移动30dp
        markerPoint.y = markerPoint.y - SceenUtils.dip2px(context, 30f)
        // Screen y grows downward, so subtracting moved the point up; it is turned back into a
        // LatLng because the translate target is a map position.
        val markerLatLng = projection.fromScreenLocation(markerPoint)
        // Worked values of the curve: input 0 gives 0, 0.25 gives 0.375, 0.5 gives 0.5 from both
        // branches, 0.75 gives about 0.067 and 1 gives 0.
        val translateAnimation =
            TranslateAnimation(markerLatLng)
        // 跳动曲线：先升到0.5再落回0
        translateAnimation.interpolator = Interpolator { input ->
            if (input <= 0.5) {
                (0.5f - 2 * (0.5 - input) * (0.5 - input)).toFloat()
            } else {
                (0.5f - Math.sqrt(((input - 0.5f) * (1.5f - input)).toDouble())).toFloat()
            }
        }
        // The 400 ms cover both the rise and the fall.
        translateAnimation.duration = 400
        marker.setAnimation(translateAnimation)
        marker.startAnimation()
    }


    fun refreshMarker(
        markers: ArrayList<Marker>,
        aMap: AMap
    ) {

    }

    /**
     * 启动生长动画
     */
    fun startGrowAnimation(
        markers: ArrayList<Marker>,
        homePageList: ArrayList<HomePageBean.ResponseBean>
    ) {
        // Precondition: homePageList must have at least as many entries as markers, since each
        // index is read from both lists.
        val size = markers.size
        for (i in 0 until size) {
            val marker = markers[i]
            // Only markers whose item has isCheck set stay clickable, and those get zIndex i + 0.1
            // (index 3 gives 3.1), so a later checked marker draws above an earlier one; unchecked
            // markers keep their current zIndex.
            marker.isClickable = homePageList[i].isCheck
            if (homePageList[i].isCheck) {
                markers[i].zIndex = i + 0.1f
            }
            // Each marker scales from 0 to half size on both axes, linearly over 400 ms.
            val scaleAnimation =
                ScaleAnimation(0f, 0.5f, 0f, 0.5f)
            scaleAnimation.interpolator = LinearInterpolator()
            //整个动画所需要的时间
            scaleAnimation.duration = 400
            //设置动画
            markers[i].setAnimation(scaleAnimation)
            markers[i].startAnimation()
        }
    }
}
