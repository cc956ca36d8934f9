// Stand-in for AMap Marker: a point on the stand-in map; destroy() takes it off the map. Animations are not played.
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;
import java.util.List;

public class Marker {
    private final List<Marker> owner;
    private final LatLng position;
    private boolean clickable = true;
    private float zIndex;

    public Marker(List<Marker> owner, LatLng position) {
        this.owner = owner;
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public void setAnimation(Animation animation) {
    }

    public boolean startAnimation() {
        return false;
    }

    public void destroy() {
        owner.remove(this);
    }
}
