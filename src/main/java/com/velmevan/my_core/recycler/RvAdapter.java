/*
 * Base adapter without a click listener. It inflates getLayoutId for each view type, passes the
 * view to getHolder, and calls bindHolder with the list item at that position. A null list counts
 * as zero items.
 */
package com.velmevan.my_core.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class RvAdapter<T> extends RecyclerView.Adapter<RvHolder<T>> {

    protected Context context;
    /**
     * Kept as the caller's reference. Callers change the list itself and then notify the adapter.
     */
    private final List<T> list;

    public RvAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    public abstract RvHolder<T> getHolder(View view, int viewType);

    public abstract int getLayoutId(int viewType);

    @Override
    public RvHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        return getHolder(LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(RvHolder<T> holder, int position) {
        holder.bindHolder(list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
