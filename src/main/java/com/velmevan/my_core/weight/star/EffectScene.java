/*
 * Keeps a list of StarElement objects for a view of the given size and drives them as one scene. A
 * subclass fills the list in initScene, which each constructor calls last. The animation then
 * calls updateScene from its worker thread and drawScene on the UI thread, and each walks the list
 * in insertion order. The constructors differ only in which of color, randomColor and bitmap they
 * set, and the others keep 0, false and null.
 */
package com.velmevan.my_core.weight.star;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;

/**
 * 效果图片的基类
 */

public abstract class EffectScene {
    protected int width;
    protected int height;
    protected int count = 0;//动画图片的数目
    protected int color = 0;//图片的颜色
    protected boolean randomColor = false;//是否随机颜色
    protected Bitmap bitmap;
    protected ArrayList<StarElement> elements;

    public EffectScene(int width, int height, int number) {
        this.elements = new ArrayList<>();
        this.width = width;
        this.height = height;
        this.count = number;
        // initScene runs inside the base constructor, before any subclass field initializers, so
        // an override may rely only on the fields assigned here.
        initScene();
    }

    public EffectScene(int width, int height, int number, int color) {
        this.elements = new ArrayList<>();
        this.width = width;
        this.height = height;
        this.count = number;
        this.color = color;
        initScene();
    }

    public EffectScene(int width, int height, int number, int color, boolean randomColor) {
        this.elements = new ArrayList<>();
        this.width = width;
        this.height = height;
        this.count = number;
        this.color = color;
        this.randomColor = randomColor;
        initScene();
    }

    public EffectScene(int width, int height, int number, Bitmap bitmap) {
        this.elements = new ArrayList<>();
        this.width = width;
        this.height = height;
        this.count = number;
        this.bitmap = bitmap;
        initScene();
    }

    /**
     * 向场景中添加效果元素
     */
    protected abstract void initScene();

    /**
     * 逐个渲染效果元素
     *
     * @param canvas 绘制效果的图片
     */
    public void drawScene(Canvas canvas) {
        // A scene whose initScene added nothing, such as a StarSkyScene built with count 0, throws
        // here on its first draw, and in updateScene on its first update.
        if (elements.size() == 0)//说明没有画面元素
            throw new RuntimeException("请初在initScence的方法中加入效果元素!");
        for (StarElement element : this.elements) {
            element.draw(canvas);
        }
    }

    /**
     * 逐个更新场景中的效果元素
     */
    public void updateScene() {
        if (elements.size() == 0)
            //如果子类没有具体实现该类的initScene方法，并添加元素，则抛出异常。
            throw new RuntimeException("请初在initScence的方法中加入效果元素!");
        //逐个更新画面中每个元素的状态
        for (StarElement element : this.elements) {
            element.update();
        }
    }
}
