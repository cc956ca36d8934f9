// Stand-in for AMap Projection: linear mapping around the camera target at the view centre, 256 * 2^zoom px per 360 degrees.
package com.amap.api.maps;

import android.graphics.Point;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    /**
     * Latitude is scaled linearly here, unlike AMap, which uses a Mercator projection.
     */
    private double pxPerDegree() {
        return 256 * Math.pow(2, map.getCameraPosition().zoom) / 360;
    }

    public Point toScreenLocation(LatLng latLng) {
        CameraPosition c = map.getCameraPosition();
        double k = pxPerDegree();
        return new Point((int) Math.round(map.mapView.getWidth() / 2.0 + (latLng.longitude - c.target.longitude) * k),
                (int) Math.round(map.mapView.getHeight() / 2.0 - (latLng.latitude - c.target.latitude) * k));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition c = map.getCameraPosition();
        double k = pxPerDegree();
        return new LatLng(c.target.latitude - (point.y - map.mapView.getHeight() / 2.0) / k,
                c.target.longitude + (point.x - map.mapView.getWidth() / 2.0) / k);
    }
}
