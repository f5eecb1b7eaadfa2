/*
 * Stand-in for the AMap location SDK's listener: told once a location attempt ends.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
