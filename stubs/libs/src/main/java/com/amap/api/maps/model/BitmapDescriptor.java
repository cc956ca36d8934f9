// Stand-in for AMap BitmapDescriptor: a marker or location icon (the image is not kept: the stand-in map draws no icons).
package com.amap.api.maps.model;

public class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
