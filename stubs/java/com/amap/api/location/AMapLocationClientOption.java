/*
 * Stand-in for the AMap location SDK's options, read by the client on Android's LocationManager:
 * the mode picks the provider. The other settings tune the SDK's own network location, which
 * LocationManager has no use for, so they are taken and left.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    /**
     * Only Battery_Saving is here; the library also offers Device_Sensors and Hight_Accuracy.
     */
    public enum AMapLocationMode {
        Battery_Saving
    }

    public enum AMapLocationProtocol {
        HTTP
    }

    AMapLocationMode mode;

    /**
     * Does nothing here; the library keeps the protocol for its own requests.
     */
    public static void setLocationProtocol(AMapLocationProtocol protocol) {
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode value) {
        mode = value;
        return this;
    }

    public AMapLocationClientOption L(boolean gpsFirst) {
        return this;
    }

    public AMapLocationClientOption M(long interval) {
        return this;
    }

    public AMapLocationClientOption N(long httpTimeout) {
        return this;
    }

    public AMapLocationClientOption R(boolean needAddress) {
        return this;
    }

    public AMapLocationClientOption V(boolean onceLocation) {
        return this;
    }

    public AMapLocationClientOption W(boolean wifiScan) {
        return this;
    }

    public AMapLocationClientOption Z(boolean mockEnable) {
        return this;
    }

    public AMapLocationClientOption a0(boolean locationCache) {
        return this;
    }

    public AMapLocationClientOption O(boolean sensorEnable) {
        return this;
    }
}
