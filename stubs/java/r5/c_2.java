/*
 * Stand-in for the location SDK's options, kept for the client on Android's LocationManager:
 * the mode picks the provider; the other settings are held as given.
 */
package r5;

public class c_2 {
    public enum b_2 {
        Battery_Saving
    }

    public enum c_3 {
        HTTP
    }

    static c_3 protocol = c_3.HTTP;

    b_2 mode;
    boolean once;
    long interval;
    long httpTimeout;
    boolean needAddress;
    boolean mockEnable;
    boolean wifiScan;
    boolean locationCache;
    boolean sensorEnable;
    boolean gpsFirst;

    public static void Q(c_3 value) {
        protocol = value;
    }

    public c_2 P(b_2 value) {
        mode = value;
        return this;
    }

    public c_2 L(boolean value) {
        gpsFirst = value;
        return this;
    }

    public c_2 M(long value) {
        interval = value;
        return this;
    }

    public c_2 N(long value) {
        httpTimeout = value;
        return this;
    }

    public c_2 R(boolean value) {
        needAddress = value;
        return this;
    }

    public c_2 V(boolean value) {
        once = value;
        return this;
    }

    public c_2 W(boolean value) {
        wifiScan = value;
        return this;
    }

    public c_2 Z(boolean value) {
        mockEnable = value;
        return this;
    }

    public c_2 a0(boolean value) {
        locationCache = value;
        return this;
    }

    public c_2 O(boolean value) {
        sensorEnable = value;
        return this;
    }
}
