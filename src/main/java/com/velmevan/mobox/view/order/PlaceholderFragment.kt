/*
 * A fragment with no content: it builds no views, starts no loading and reports 0 as its layout
 * resource.
 */
package com.velmevan.mobox.view.order

import android.view.View
import com.velmevan.mobox.view.weight.BaseLazyFragment

class PlaceholderFragment : BaseLazyFragment() {



    companion object {

        /**
         * Creates an instance without arguments.
         */
        fun newInstance(): PlaceholderFragment {

            return PlaceholderFragment()
        }
    }


    override fun initView(mRootView: View?) {

    }


    override fun getLayoutResource(): Int {

        return 0
    }

    override fun loadDataStart() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
