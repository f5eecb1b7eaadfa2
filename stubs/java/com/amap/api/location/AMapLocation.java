/*
 * Stand-in for the AMap location SDK's result (a device service): a position from Android's
 * LocationManager, with its error code (0 found, 12 no location permission) and text.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo;

    public AMapLocation(Location location) {
        super(location);
        this.errorCode = 0;
        this.errorInfo = "success";
    }

    public AMapLocation(String provider, int errorCode, String errorInfo) {
        super(provider);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
