package com.velmevan.my_core.weight.star;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.velmevan.my_core.R;

/**
 * 实现动画的基类，可自定义不同的场景
 */
@SuppressLint("NewApi")
public abstract class EffectAnimation extends View {
    protected final String tag = "EffectAnimation";

    private volatile boolean running = false;
    //动画画笔的颜色，透明度不用管
    private int itemColor = Color.WHITE;
    //设置随机颜色
    private boolean randColor = false;
    //设置图片的剪切效果
    private boolean clipScale = false;
    //绘制场景元素必须在UI线程
    private Handler handler;
    //设置渲染场景元素的数目
    private int itemNum;
    //图片的创建类，具体实现交给用户
    protected EffectScene scene;
    //图片剪切的半径大小，由于速度等于路程除以时间。
    private int radius = 0;
    private int maxRadius = 0;

    //新的线程用于循环绘制场景
    private Thread thread;
    //动画进入的持续时间，默认2秒
    private int duration = 2000;
    //设置渲染场景元素的线程
    private Runnable drawRunnable = new Runnable() {

        @Override
        public void run() {
            // The loop runs on its own thread and only advances state; drawing happens later on
            // the UI thread through the handler. running is set before the thread starts, so a
            // detach that clears it first is not undone here.
            while (running) {
                long startTime = System.currentTimeMillis();
                advance();
                // The View may only be invalidated on the UI thread, so each frame is posted as a
                // message.
                handler.sendEmptyMessage(0);
                long frameTime = System.currentTimeMillis() - startTime;
                // Frames are paced at about 30 ms; a frame that took 30 ms or longer starts the
                // next one without sleeping.
                if (frameTime < 30) {
                    try {
                        Thread.sleep(30 - frameTime);
                    } catch (InterruptedException e) {
                        // An interrupt ends the loop, the same as clearing running.
                        break;
                    }
                }
            }
        }
    };

    /**
     * 子View想实现该类，必须重写该函数
     *
     * @param context
     */
    public EffectAnimation(Context context) {
        super(context);
        // This handler is bound to the thread that builds the View, normally the UI thread, so
        // invalidate runs there.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                invalidate();
            }
        };
    }

    /**
     * 子类View实现该类，必须重写该函数
     *
     * @param context
     * @param attrs
     */
    public EffectAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                invalidate();
            }
        };
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EffectAnimation);
        itemNum = typedArray.getInt(R.styleable.EffectAnimation_itemNum, 0);
        itemColor = typedArray.getColor(R.styleable.EffectAnimation_itemColor, Color.WHITE);
        randColor = typedArray.getBoolean(R.styleable.EffectAnimation_randColor, false);
        clipScale = typedArray.getBoolean(R.styleable.EffectAnimation_clipScale, false);
        typedArray.recycle();
        // Software layer so that canvas.clipPath with a circular path is drawn on every API level.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 子类View实现该类，必须重写该函数
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public EffectAnimation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                invalidate();
            }
        };
    }

    /**
     * 在onDraw中启动，开始显示动画
     */
    private void startAnimation() {
        // Stops any loop left from an earlier start before a new thread is made; a sleeping old
        // thread may still run one more advance before it sees this flag.
        running = false;
        // An unset or zero itemNum attribute falls back to 100 scene elements.
        if (itemNum == 0)
            itemNum = 100;
        // The clip circle grows to half the longer side, e.g. 1080x1920 gives maxRadius 960.
        maxRadius = getWidth() < getHeight() ? getHeight() : getWidth();
        maxRadius /= 2;
        radius = 0;
        // Called from onDraw, so getWidth and getHeight are already laid out; the scene is sized
        // from them.
        scene = createScene(itemNum, itemColor, randColor);
        thread = new Thread(drawRunnable);
        running = true;
        thread.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //是否根据EffectScene绘制动画
        if (scene != null) {
        /*
         * 绘制剪切效果
		 */
            if (clipScale) {
                Path path = new Path();
                // The clip is a circle centred in the View whose radius grows each frame,
                // revealing the scene from the middle outward.
                path.addCircle(getWidth() / 2, getHeight() / 2, radius, Path.Direction.CCW);
                canvas.save();
                canvas.clipPath(path);
                scene.drawScene(canvas);
                canvas.restore();
            } else
                scene.drawScene(canvas);
        } else {
            //得到子View的宽高
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing running (and waking the draw thread from its sleep) ends its loop after its
        // current frame; without a scene the next draw after a reattach starts the animation again.
        running = false;
        if (thread != null) thread.interrupt();
        scene = null;
    }

    private void advance() {
        //初始时场景元素为空对象
        EffectScene current = scene;
        if (current != null) {
            current.updateScene();
        }
        // Integer math: with maxRadius 960 and duration 2000, each 30 ms frame adds 960*30/2000 =
        // 14 px, so the reveal takes about 2 s; a small view grows by at least 1 px a frame.
        radius += Math.max(1, maxRadius * 30 / duration);
        if (radius > maxRadius) {
            // Once the circle covers the View, clipping is turned off for good and the full scene
            // is drawn.
            clipScale = false;
        }
    }

    /**
     * 在子View实现时，一定要重写该函数。在该函数中new不同类别场景
     *
     * @param itemNum 渲染场景元素的数目
     * @param color   画笔的颜色
     * @return 不同类别的场景
     */
    protected abstract EffectScene createScene(int itemNum, int color);

    /**
     * 在子View实现时，一定要重写该函数。在该函数中new不同类别场景
     *
     * @param itemNum 渲染场景元素的数目
     * @return 不同类别场景
     */
    protected abstract EffectScene createScene(int itemNum);

    /**
     * 在子View实现时，一定要重写该函数。在该函数中new不同类别场景
     *
     * @param itemNum     渲染场景元素的数目
     * @param color       画笔的颜色
     * @param randomColor 是否启用随机颜色
     * @return 不同类别的场景
     */
    protected abstract EffectScene createScene(int itemNum, int color, boolean randomColor);

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

}
