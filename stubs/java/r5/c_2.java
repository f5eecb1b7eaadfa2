/*
 * Stand-in for the location SDK's options, read by the client on Android's LocationManager:
 * the mode picks the provider. The other settings tune the SDK's own network location, which
 * LocationManager has no use for, so they are taken and left.
 */
package r5;

public class c_2 {
    public enum b_2 {
        Battery_Saving
    }

    public enum c_3 {
        HTTP
    }

    b_2 mode;

    public static void Q(c_3 protocol) {
    }

    public c_2 P(b_2 value) {
        mode = value;
        return this;
    }

    public c_2 L(boolean gpsFirst) {
        return this;
    }

    public c_2 M(long interval) {
        return this;
    }

    public c_2 N(long httpTimeout) {
        return this;
    }

    public c_2 R(boolean needAddress) {
        return this;
    }

    public c_2 V(boolean onceLocation) {
        return this;
    }

    public c_2 W(boolean wifiScan) {
        return this;
    }

    public c_2 Z(boolean mockEnable) {
        return this;
    }

    public c_2 a0(boolean locationCache) {
        return this;
    }

    public c_2 O(boolean sensorEnable) {
        return this;
    }
}
