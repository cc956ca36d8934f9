/*
 * Shows a list of models as swipeable pages in a ViewPager that fills this FrameLayout, building
 * one center-cropped ImageView per page and handing it to the Adapter to fill. setData and
 * setAdapter each rebuild the pager adapter, which reads mModels when asked, so the page count
 * follows the latest list. Clicks go to the Delegate with the page's model and position. Autoplay
 * is a Runnable posted on this view that advances one page every 3000 ms.
 */
package com.velmevan.my_core.weight.bgabanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/** A pager of the models it is given, one ImageView per model, filled by the Adapter; autoplay every 3 s. */
public class BGABanner extends FrameLayout {

    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }

    private final ViewPager mViewPager;
    private List<?> mModels = new ArrayList<>();
    private Adapter mAdapter;
    private Delegate mDelegate;
    private boolean mAutoPlayAble;

    /**
     * Moves to the next page and reposts itself; (current + 1) % count wraps, so with three models
     * page 2 goes to 0. Once autoplay is off or fewer than two models are held, it returns without
     * reposting, and only setAutoPlayAble posts it again.
     */
    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = mModels.size();
            if (!mAutoPlayAble || count < 2) return;
            mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
            postDelayed(this, 3000);
        }
    };

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setData(List<?> models, List<String> tips) {
        // A null list becomes empty, so getCount returns 0 instead of throwing.
        mModels = models == null ? new ArrayList<>() : models;
        refresh();
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        refresh();
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        mAutoPlayAble = autoPlayAble;
        // Removing first keeps at most one pending autoplay task, so repeated calls don't stack
        // and speed up the paging.
        removeCallbacks(mAutoPlayTask);
        if (autoPlayAble) postDelayed(mAutoPlayTask, 3000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the pending task so it no longer runs against a detached view; reattaching does
        // not restart it.
        removeCallbacks(mAutoPlayTask);
        super.onDetachedFromWindow();
    }

    private void refresh() {
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mModels.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                final ImageView itemView = new ImageView(getContext());
                itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The model and position are fixed when the page is built, so a click reports the
                // values of that moment.
                final Object model = mModels.get(position);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDelegate != null) mDelegate.onBannerItemClick(BGABanner.this, itemView, model, position);
                    }
                });
                if (mAdapter != null) mAdapter.fillBannerItem(BGABanner.this, itemView, model, position);
                container.addView(itemView);
                return itemView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
