package com.velmevan.my_core.weight.star;

import android.graphics.Canvas;

/**
 * 星空中存在的元素
 */

public interface StarElement {

    /**
     * @param c 创建和绘制星空的画布
     */
    public abstract void draw(Canvas c);

    /**
     * 更新场景中每个元素的位置和形态
     */
    public abstract void update();
}
