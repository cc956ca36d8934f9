// Stand-in for AMap ScaleAnimation: grows or shrinks a marker.
package com.amap.api.maps.model.animation;

public class ScaleAnimation extends Animation {
    /**
     * Scales are ignored here; AMap keeps them for the animation.
     */
    public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
    }
}
