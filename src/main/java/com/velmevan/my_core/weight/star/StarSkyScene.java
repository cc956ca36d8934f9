/*
 * Fills the scene with count twinkling stars sharing one color setting, and lays a
 * half-transparent black wash under them on every draw.
 */
package com.velmevan.my_core.weight.star;

import android.graphics.Canvas;

/**
 * 星空场景，由多个星星元素组成
 */

public class StarSkyScene extends EffectScene {

    @Deprecated
    public StarSkyScene(int width, int height, int number) {
        super(width, height, number);
    }

    public StarSkyScene(int width, int height, int number, int color) {
        super(width, height, number, color);
    }

    public StarSkyScene(int width, int height, int number, int color,
                        boolean randomColor) {
        super(width, height, number, color, randomColor);
    }

    @Override
    protected void initScene() {
        // A count of 0 leaves the list empty, which makes the first draw or update throw.
        for (int index = 0; index < count; index++) {
            elements.add(new TwinkleStar(width, height, color, randomColor));
        }
    }

    @Override
    public void drawScene(Canvas canvas) {
        //半透明黑色背景
        canvas.drawColor(Integer.MIN_VALUE);
        // The wash is drawn before the stars so they are painted over it.
        super.drawScene(canvas);
    }

}
