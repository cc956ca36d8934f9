/*
 * ViewHolder base for RvAdapter; subclasses fill their views from one item and its position in
 * bindHolder.
 */
package com.velmevan.my_core.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class RvHolder<T> extends RecyclerView.ViewHolder {

    public RvHolder(View itemView, int viewType) {
        super(itemView);
    }

    public abstract void bindHolder(T t, int position);
}
