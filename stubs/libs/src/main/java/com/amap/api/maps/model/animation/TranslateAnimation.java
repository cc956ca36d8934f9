// Stand-in for AMap TranslateAnimation: moves a marker towards a target position.
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.LatLng;

public class TranslateAnimation extends Animation {
    /**
     * The target is ignored here; AMap moves the marker there.
     */
    public TranslateAnimation(LatLng target) {
    }
}
