/*
 * loadData runs through tryLoad, which onActivityCreated and setUserVisibleHint both call. It only
 * loads when the page is not yet loaded, the visibility hint is true and the view exists, so
 * whichever of these becomes true last triggers it. onDestroyView clears the flag, so a recreated
 * view loads again.
 */
package com.velmevan.mobox.view

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.velmevan.mobox.utils.PDialog

/** A fragment whose views are set up in onInitView and whose loadData runs the first time it is shown. */
abstract class LazyLoadFragment : Fragment() {

    lateinit var rootView: View
    lateinit var mContext: Context
    private var isLoaded = false
    private var progress: PDialog? = null

    abstract fun getLayoutResource(): Int

    abstract fun onInitView()

    abstract fun loadData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Needs the host activity; activity!! throws if the fragment is detached.
        mContext = activity!!
        rootView = inflater.inflate(getLayoutResource(), container, false)
        onInitView()
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        tryLoad()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        tryLoad()
    }

    private fun tryLoad() {
        // Example: with the hint already true, onActivityCreated loads; with it false, nothing
        // runs until setUserVisibleHint(true).
        if (!isLoaded && userVisibleHint && view != null) {
            isLoaded = true
            loadData()
        }
    }

    fun showProgress() {
        // The dialog is created once and reused; touching outside it does not close it.
        if (progress == null) progress = PDialog(mContext).apply { setCanceledOnTouchOutside(false) }
        progress!!.show()
    }

    fun hideProgress() {
        progress?.dismiss()
    }

    /** Page 0 ends a refresh, any other page a load-more. */
    fun finishRefreshOrLoad(pageNum: Int, recyclerView: XRecyclerView) {
        if (pageNum == 0) recyclerView.refreshComplete() else recyclerView.loadMoreComplete()
    }

    override fun onDestroyView() {
        hideProgress()
        super.onDestroyView()
        isLoaded = false
    }
}
