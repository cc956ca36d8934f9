/*
 * Base for star elements: holds the view size, a color and a random-color flag, and gives each
 * particle its own Random for placement and color.
 */
package com.velmevan.my_core.weight.star;

import java.util.Random;

/**
 * 创建形成星空场景的基类
 */
public abstract class StarParticle implements StarElement {

    protected int width;
    protected int height;
    protected int color;
    protected boolean randomColor;
    protected Random random;

    public StarParticle(int width, int height) {
        this.width = width;
        this.height = height;
        random = new Random();

    }

    public StarParticle(int width, int height, int color) {
        this.width = width;
        this.height = height;
        this.color = color;
        random = new Random();
    }

    public StarParticle(int width, int height, int color, boolean randomColor) {
        this.width = width;
        this.height = height;
        this.color = color;
        this.randomColor = randomColor;
        random = new Random();
    }

    /**
     * 随机修改RGB的值，透明度固定为0xC8
     */
    protected void randomizeColor() {
        if (randomColor) {
            // nextInt(255) yields 0 to 254, so no channel reaches 255; for example r=16, g=32,
            // b=48 gives 0xC8102030, an alpha of 200.
            int r = random.nextInt(255);
            int g = random.nextInt(255);
            int b = random.nextInt(255);
            color = 0xC8000000 | (r << 16) | (g << 8) | b;
        }
    }

}
