/*
 * Stand-in for the location SDK's result (a device service): a position from Android's
 * LocationManager, L() the error code (0 found, 12 no location permission), O() its text.
 */
package r5;

import android.location.Location;

public class a_2 extends Location {
    private final int errorCode;
    private final String errorInfo;

    public a_2(Location location) {
        super(location);
        this.errorCode = 0;
        this.errorInfo = "success";
    }

    public a_2(String provider, int errorCode, String errorInfo) {
        super(provider);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int L() {
        return errorCode;
    }

    public String O() {
        return errorInfo;
    }
}
