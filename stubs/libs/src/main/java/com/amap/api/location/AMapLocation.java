// Stand-in for AMap location AMapLocation: a fix (errorCode 0 = ok) with its address names.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String address = "";
    private String aoiName = "";
    private String poiName = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    /**
     * Always 0 here; the SDK reports failures with nonzero codes.
     */
    public int getErrorCode() {
        return 0;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAoiName() {
        return aoiName;
    }

    public String getPoiName() {
        return poiName;
    }
}
