/*
 * Plugs the star-sky scene into the animation view: each createScene overload builds a
 * StarSkyScene from the view's current size, and the view calls the three-argument one from
 * onDraw.
 */
package com.velmevan.my_core.weight.star;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 具体场景绘制的实现类
 */
public class StarSkyAnimation extends EffectAnimation {

    public StarSkyAnimation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public StarSkyAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StarSkyAnimation(Context context) {
        super(context);
    }

    @Override
    protected EffectScene createScene(int itemNum, int color, boolean randomColor) {
        // Width and height are read at call time, so a view with no width, or less than 2 px of
        // height, makes star placement throw.
        int width = getWidth();
        int height = getHeight();
        return new StarSkyScene(width, height, itemNum, color, randomColor);
    }

    @Override
    protected EffectScene createScene(int itemNum, int color) {
        int width = getWidth();
        int height = getHeight();
        return new StarSkyScene(width, height, itemNum, color);
    }

    @Override
    protected EffectScene createScene(int itemNum) {
        int width = getWidth();
        int height = getHeight();
        return new StarSkyScene(width, height, itemNum);
    }
}
