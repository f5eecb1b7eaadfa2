/*
 * Stand-in for the X5 web engine's geolocation-permission callback, on android.webkit's GeolocationPermissions.Callback.
 */
package la;

import android.webkit.GeolocationPermissions;

public class c_2 {
    final GeolocationPermissions.Callback result;

    public c_2(GeolocationPermissions.Callback result) {
        this.result = result;
    }
}
