// Stand-in for DachshundTabLayout: a TabLayout whose selection line is drawn by the indicator given to setAnimatedIndicator.
package com.kekstudio.dachshundtablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import com.kekstudio.dachshundtablayout.indicators.AnimatedIndicatorInterface;

public class DachshundTabLayout extends TabLayout {
    /**
     * This stays null until setAnimatedIndicator is called, so TabLayout's own indicator shows;
     * the library instead starts with its dachshund indicator.
     */
    private AnimatedIndicatorInterface animatedIndicator;

    public DachshundTabLayout(Context context) {
        super(context);
    }

    public DachshundTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimatedIndicator(AnimatedIndicatorInterface indicator) {
        animatedIndicator = indicator;
        setSelectedTabIndicatorColor(Color.TRANSPARENT);
        addOnTabSelectedListener(new OnTabSelectedListener() {
            public void onTabSelected(Tab tab) {
                invalidate();
            }

            public void onTabUnselected(Tab tab) {
            }

            public void onTabReselected(Tab tab) {
            }
        });
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (animatedIndicator != null) animatedIndicator.draw(canvas);
    }
}
