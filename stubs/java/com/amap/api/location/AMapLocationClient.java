/*
 * Stand-in for the AMap location SDK's client (a device service), on Android's LocationManager:
 * startLocation() asks the provider of the option's mode for its current location and tells the
 * listener; stopLocation() cancels a pending request, and the listener is told nothing more.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.core.os.CancellationSignal;

import java.util.concurrent.Executor;

public class AMapLocationClient {
    public static final int ERROR_NO_PERMISSION = 12;
    public static final int ERROR_NO_LOCATION = 4;

    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Context context;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private CancellationSignal pending;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Records that the privacy notice was shown to the user. */
    public static void updatePrivacyShow(Context context, boolean contains, boolean shown) {
        privacyShown = contains && shown;
    }

    /** Records the user's consent to the privacy notice. */
    public static void updatePrivacyAgree(Context context, boolean agreed) {
        privacyAgreed = agreed;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Each call asks once for the current location and reports once; the library by default keeps
     * reporting at the option's interval unless told to locate once.
     */
    public void startLocation() {
        Executor main = ContextCompat.getMainExecutor(context);
        if (!privacyShown || !privacyAgreed) {
            main.execute(() -> tell(new AMapLocation("", ERROR_NO_PERMISSION, "privacy notice not agreed")));
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            main.execute(() -> tell(new AMapLocation("", ERROR_NO_PERMISSION, "no location permission")));
            return;
        }
        String provider = option.mode == AMapLocationClientOption.AMapLocationMode.Battery_Saving ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        pending = new CancellationSignal();
        LocationManagerCompat.getCurrentLocation(manager, provider, pending, main, location ->
                tell(location != null ? new AMapLocation(location) : new AMapLocation(provider, ERROR_NO_LOCATION, "no location available")));
    }

    public void stopLocation() {
        if (pending != null) {
            pending.cancel();
        }
        // Unlike the library, stopping also drops the listener, so a restart reports nothing until
        // setLocationListener is called again.
        listener = null;
    }

    private void tell(AMapLocation result) {
        if (listener != null) {
            listener.onLocationChanged(result);
        }
    }
}
