/*
 * Picture grid for a report: one cell per chosen LocalMedia plus one trailing add cell. Photo
 * cells show the image and a delete button. The add cell is hidden and ignores taps once
 * maxSelectNum pictures are chosen. Both kinds of tap go to onAddPicClick with the cell's adapter
 * position at tap time.
 */
package com.velmevan.mobox.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.entity.LocalMedia
import com.velmevan.mobox.R

/**
 * 已选图片，最后一格为添加；选满时添加格留空
 */
class ReportHoriAdapter(val context: Context, val listener: onAddPicClickListener) : RecyclerView.Adapter<ReportHoriAdapter.PicHolder>() {

    interface onAddPicClickListener {
        // type 0 添加，1 删除
        fun onAddPicClick(type: Int, position: Int)
    }

    private var list: MutableList<LocalMedia> = ArrayList()
    private var maxSelectNum = 9

    /**
     * Keeps the caller's list itself; the caller must notify the adapter after changing it.
     */
    fun setData(list: MutableList<LocalMedia>) {
        this.list = list
    }

    fun setMaxSelectNum(maxSelectNum: Int) {
        this.maxSelectNum = maxSelectNum
    }

    /**
     * For example, 3 pictures give 4 cells, with position 3 as the add cell. With 9 of 9, the add
     * cell at position 9 is invisible.
     */
    override fun getItemCount(): Int = list.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PicHolder {
        return PicHolder(LayoutInflater.from(context).inflate(R.layout.item_report_hori, parent, false))
    }

    override fun onBindViewHolder(holder: PicHolder, position: Int) {
        val pic = holder.itemView.findViewById<ImageView>(R.id.iv_report_pic)
        val delete = holder.itemView.findViewById<ImageView>(R.id.iv_report_delete)
        if (position < list.size) {
            pic.visibility = View.VISIBLE
            Glide.with(context).load(list[position].path).into(pic)
            // Clears an add handler left on a recycled cell.
            pic.setOnClickListener(null)
            delete.visibility = View.VISIBLE
            delete.setOnClickListener { listener.onAddPicClick(1, holder.adapterPosition) }
        } else {
            // Cancels any load still pending on a recycled view so it cannot replace the add icon.
            Glide.with(context).clear(pic)
            pic.setImageResource(android.R.drawable.ic_menu_add)
            pic.visibility = if (list.size < maxSelectNum) View.VISIBLE else View.INVISIBLE
            pic.setOnClickListener { if (list.size < maxSelectNum) listener.onAddPicClick(0, holder.adapterPosition) }
            delete.visibility = View.GONE
        }
    }

    class PicHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
