package com.velmevan.my_core.weight.star;

import java.util.Random;

/**
 * 创建形成星空场景的基类
 */
public abstract class StarParticle implements StarElement {

    protected int x;
    protected int y;
    protected int color;
    protected boolean flicker;
    protected Random random;

    public StarParticle(int x, int y) {
        this.x = x;
        this.y = y;
        random = new Random();

    }

    public StarParticle(int x, int y, int color) {
        this.x = x;
        this.y = y;
        this.color = color;
        random = new Random();
    }

    public StarParticle(int x, int y, int color, boolean twinkle) {
        this.x = x;
        this.y = y;
        this.color = color;
        this.flicker = twinkle;
        random = new Random();
    }

    /**
     * 随机修改RGB的值，透明度固定为0xC8
     */
    protected void randomizeColor() {
        if (flicker) {
            int r = random.nextInt(255);
            int g = random.nextInt(255);
            int b = random.nextInt(255);
            color = 0xC8000000 | (r << 16) | (g << 8) | b;
        }
    }

}
