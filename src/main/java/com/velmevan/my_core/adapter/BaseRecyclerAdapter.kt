/*
 * Base adapter. For each view type it inflates getLayoutId into the parent, without attaching, and
 * passes the view to createHolder. Binding calls the holder's bindData with the item at that
 * position. The secondary constructor adds an optional item click listener.
 */
package com.velmevan.my_core.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseRecyclerAdapter<T>(private val mContext: Context, private val mDatas: List<T>) :
    RecyclerView.Adapter<BaseViewHolder<T>>() {

    private var mListener: OnItemClickListener? = null

    constructor(context: Context, datas: MutableList<T>, listener: OnItemClickListener?) : this(context, datas) {
        mListener = listener
    }

    abstract fun createHolder(itemView: View, viewType: Int): BaseViewHolder<T>

    abstract fun getLayoutId(viewType: Int): Int

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> =
        createHolder(LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false), viewType)

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        holder.bindData(mDatas[position], position)
        // The listener reads holder.adapterPosition at click time, so it follows later moves. That
        // position can be -1 if the item has since been removed.
        mListener?.let { listener -> holder.itemView.setOnClickListener { listener.onItemClick(holder.adapterPosition) } }
    }

    override fun getItemCount() = mDatas.size
}
