/*
 * Animates one star as a small state machine in which idle stars draw nothing. On each update an
 * idle star may become a twinkle or, far more rarely, a shooting star; either one counts its alpha
 * down and then returns to idle. update changes the state and counters, and draw renders only the
 * current state. respawn picks a spot in the upper half of the view, a size and, in random-color
 * mode, a color.
 */
package com.velmevan.my_core.weight.star;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

/**
 * 星星的具体实现类
 */

public class TwinkleStar extends StarParticle {

    private final int stateIdle = 0;
    private final int stateTwinkle = 1;
    private final int stateShoot = 2;

    private int state = stateIdle;

    private Paint paint = new Paint();
    private final int sizeLimit = 10;
    private int size;
    private int twinkleChance = 100;
    private int shootChance = 100 * 100;

    private int dx;
    private int dy;
    private int step;
    private final int typePlus = 0;
    private final  int typeCross = 1;
    private final  int typeFade = 2;

    private int kind = typePlus;
    private int alpha = 80;
    private int wobble = typePlus;
    private int shootAlpha = 255;
    private Point position = new Point();

    public TwinkleStar(int width, int height) {
        super(width, height);
        paint.setColor(Color.WHITE);
        respawn();
    }

    public TwinkleStar(int width, int height, int color) {
        super(width, height, color);
        paint.setColor(color);
        respawn();
    }

    public TwinkleStar(int width, int height, int color, boolean randomColor) {
        super(width, height, color, randomColor);
        respawn();
    }

    @Override
    public void draw(Canvas c) {
        switch (state) {
            case stateShoot:
                drawShoot(c);
                break;
            case stateTwinkle:
                drawTwinkle(c);
                break;
            default:
                break;
        }
    }

    @Override
    public void update() {

        switch (state) {
            case stateIdle:
                // A star that has drifted out of the upper area is respawned until it is back in range.
                while (position.x < 0 || position.x > width || position.y > height) {
                    respawn();
                }
                // nextInt(101) % 100 is 0 for both 0 and 100, so an idle star starts twinkling on
                // about 2% of updates; the shot test runs only when this one fails.
                if ((random.nextInt(twinkleChance + 1)) % twinkleChance == 0) {
                    state = stateTwinkle;
                    // nextInt(10) % 3 gives plus for 0, 3, 6 and 9, and cross or fade for three
                    // values each, so the odds are 40%, 30% and 30%.
                    kind = random.nextInt(10) % 3;

                } else if ((random.nextInt(shootChance + 1)) % shootChance == 0) {
                    state = stateShoot;
                    // Both divisors need a view at least 20 px wide and tall, or nextInt(0)
                    // throws; dy is at least 1 so the streak always moves down, while dx may be 0
                    // and takes a random sign.
                    dy = random.nextInt(height / 20) + 1;
                    dx = random.nextInt(width / 20);
                    dx *= random.nextBoolean() ? 1 : -1;
                    step = 1;
                }
                break;

            case stateTwinkle:
                // Starting at 80, the twinkle alpha goes 60, 40, 20, 0, -20, so a twinkle ends
                // after five updates and alpha is reset for the next one.
                alpha -= 20;
                if (alpha < 0) {
                    state = stateIdle;
                    alpha = 80;
                }
                break;

            case stateShoot:
                // From 255 the shot needs 13 updates to drop below zero (255 - 13*20 = -5), so
                // step reaches at most 13 and the streak grows to 13 times (dx, dy).
                shootAlpha -= 20;
                if (shootAlpha < 0) {
                    state = stateIdle;
                    shootAlpha = 255;
                    step = 1;
                } else {
                    wobble = random.nextInt(10) % 3;
                    step++;
                }
                break;
        }
    }

    private void respawn() {
        // The new position lies in the upper half; width must be at least 1 and height at least 2,
        // or nextInt throws.
        position.x = random.nextInt(width);
        position.y = random.nextInt(height / 2);
        this.size = random.nextInt(sizeLimit);
        randomizeColor();
        paint.setColor(color);
    }

    //星星闪烁的动态效果
    private void drawTwinkle(Canvas c) {
        switch (kind) {
            case typePlus:
                // typePlus has no break, so it draws the plus at 255 - alpha and then falls into
                // typeFade's X at alpha; as alpha drops, the plus brightens and the X fades.
                paint.setAlpha(255 - alpha);
                c.drawLine(position.x - size * 2, position.y, position.x + size * 2, position.y, paint);
                c.drawLine(position.x, position.y - size * 2, position.x, position.y + size * 2, paint);
            case typeFade:
                paint.setAlpha(alpha);
                c.drawLine(position.x - size, position.y - size, position.x + size, position.y + size, paint);
                c.drawLine(position.x - size, position.y + size, position.x + size, position.y - size, paint);
                paint.setAlpha(255);
                break;
            case typeCross:
                c.drawLine(position.x - size, position.y - size, position.x + size, position.y + size, paint);
                c.drawLine(position.x - size, position.y + size, position.x + size, position.y - size, paint);

                break;
        }

    }

    //流星飞跃的动态效果
    private void drawShoot(Canvas c) {
        int offsetX = step * dx;
        int offsetY = step * dy;
        // The paint keeps this fixed color after the shot, so later twinkles use it until respawn
        // sets color again.
        paint.setColor(Color.parseColor("#00afef"));
        paint.setAlpha(shootAlpha);
        c.drawLine(position.x, position.y, position.x + offsetX, position.y + offsetY, paint);
        paint.setAlpha(255);
        // The head radius uses integer division, so sizes 0 and 1 give radius 0 and size 9 gives
        // 4.
        c.drawCircle(position.x + offsetX, position.y + offsetY, size / 2, paint);
        switch (wobble) {
            case typePlus:
                // alpha here is the twinkle counter, which stays at 80 outside a twinkle, so this
                // plus is drawn at 175 and the X below it at 80.
                paint.setAlpha(255 - alpha);
                c.drawLine(position.x + offsetX - size * 2, position.y + offsetY, position.x + offsetX + size * 2, position.y
                        + offsetY, paint);
                c.drawLine(position.x + offsetX, position.y + offsetY - size * 2, position.x + offsetX, position.y
                        + offsetY + size * 2, paint);
            case typeFade:
                paint.setAlpha(alpha);
                c.drawLine(position.x + offsetX - size, position.y + offsetY - size, position.x + offsetX + size, position.y
                        + offsetY + size, paint);
                c.drawLine(position.x + offsetX - size, position.y + offsetY + size, offsetX + position.x + size, offsetY
                        + position.y - size, paint);
                paint.setAlpha(255);
                break;
            case typeCross:
                c.drawLine(position.x + offsetX - size, position.y + offsetY - size, position.x + offsetX + size, position.y
                        + offsetY + size, paint);
                c.drawLine(position.x + offsetX - size, position.y + offsetY + size, offsetX + position.x + size, offsetY
                        + position.y - size, paint);

                break;
        }
    }

}
