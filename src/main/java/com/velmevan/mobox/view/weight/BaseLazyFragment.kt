/*
 * Defers loadDataStart until the view exists and the fragment is visible to the user, and runs it
 * at most once per created view. onCreateView inflates the layout, calls initView and marks the
 * fragment prepared. onActivityCreated and setUserVisibleHint both call tryLoad, which checks all
 * three conditions. onDestroyView resets both flags, so a recreated view loads again.
 */
package com.velmevan.mobox.view.weight

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** A fragment that starts loading its data the first time it is shown (loadDataStart). */
abstract class BaseLazyFragment : Fragment() {

    lateinit var mContext: Context
    var mRootView: View? = null
    private var isPrepared = false
    private var isLoaded = false

    abstract fun getLayoutResource(): Int

    abstract fun initView(mRootView: View?)

    abstract fun loadDataStart()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The !! throws when the fragment is not attached to an activity.
        mContext = activity!!
        val layout = getLayoutResource()
        // A layout id of 0 gives no view, and initView then receives null.
        mRootView = if (layout == 0) null else inflater.inflate(layout, container, false)
        initView(mRootView)
        isPrepared = true
        return mRootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        tryLoad()
    }

    /**
     * This can arrive before onCreateView. In that case isPrepared is still false, and the load
     * waits for onActivityCreated.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        tryLoad()
    }

    private fun tryLoad() {
        if (isPrepared && !isLoaded && userVisibleHint) {
            // The flag is set before the call, so a tryLoad reached again during loadDataStart
            // starts no second load.
            isLoaded = true
            loadDataStart()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isPrepared = false
        isLoaded = false
    }
}
