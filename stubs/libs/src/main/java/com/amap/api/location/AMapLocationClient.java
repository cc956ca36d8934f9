// Stand-in for AMap location AMapLocationClient: startLocation posts ONE fix to the listener on the main looper, read from the
// system properties mobox.lat (default 39.9042), mobox.lon (116.4074) and mobox.address (""); no positioning service here.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable report = this::report;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    /**
     * Ignored, unlike the SDK, which applies options such as once versus repeated fixes.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    private void report() {
        AMapLocation location = new AMapLocation("lbs");
        location.setLatitude(Double.parseDouble(System.getProperty("mobox.lat", "39.9042")));
        location.setLongitude(Double.parseDouble(System.getProperty("mobox.lon", "116.4074")));
        location.setAddress(System.getProperty("mobox.address", ""));
        if (listener != null) listener.onLocationChanged(location);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        handler.removeCallbacks(report);
        listener = null;
    }
}
