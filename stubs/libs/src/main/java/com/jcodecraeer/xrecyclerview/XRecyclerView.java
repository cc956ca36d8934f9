// Stand-in for XRecyclerView: a RecyclerView that calls onRefresh when pulled down at the top and onLoadMore when scrolled to the last item.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Adapters are used as given, unlike XRecyclerView, which wraps them with a refresh header item
 * and a load-more footer item.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private int refreshProgressStyle;
    private int loadingMoreProgressStyle;
    private float downY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Load-more is checked on each downward scroll step, whereas XRecyclerView checks
                // when scrolling goes idle, so here it can fire mid-fling.
                if (dy > 0) checkLoadMore();
            }
        });
    }

    private void checkLoadMore() {
        if (loadingListener == null || loadingMore || refreshing) return;
        LayoutManager lm = getLayoutManager();
        if (!(lm instanceof LinearLayoutManager) || lm.getItemCount() == 0) return;
        if (((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 1) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = canScrollVertically(-1) ? -1 : ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && downY >= 0) {
            boolean pulled = ev.getY() - downY > getResources().getDisplayMetrics().density * 80;
            downY = -1;
            if (pulled && pullRefreshEnabled && loadingListener != null && !refreshing && !loadingMore) {
                refreshing = true;
                loadingListener.onRefresh();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public int getRefreshProgressStyle() {
        return refreshProgressStyle;
    }

    public void setRefreshProgressStyle(int style) {
        refreshProgressStyle = style;
    }

    public int getLoadingMoreProgressStyle() {
        return loadingMoreProgressStyle;
    }

    public void setLoadingMoreProgressStyle(int style) {
        loadingMoreProgressStyle = style;
    }

    // The stand-in shows no pull header, so the arrow image is not drawn.
    public void setArrowImageView(int resId) {
    }

    public void refreshComplete() {
        refreshing = false;
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }
}
