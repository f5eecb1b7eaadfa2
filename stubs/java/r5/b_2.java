/*
 * Stand-in for the location SDK's client (a device service), on Android's LocationManager:
 * d() asks the provider of the option's mode for its current location and tells the listener;
 * e() stops: a pending request is cancelled and the listener is told nothing more.
 */
package r5;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.core.os.CancellationSignal;

import java.util.concurrent.Executor;

public class b_2 {
    public static final int ERROR_NO_PERMISSION = 12;
    public static final int ERROR_NO_LOCATION = 4;

    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Context context;
    private c_2 option = new c_2();
    private d_2 listener;
    private CancellationSignal pending;

    public b_2(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Records that the privacy notice was shown to the user. */
    public static void g(Context context, boolean contains, boolean shown) {
        privacyShown = contains && shown;
    }

    /** Records the user's consent to the privacy notice. */
    public static void f(Context context, boolean agreed) {
        privacyAgreed = agreed;
    }

    public void c(c_2 option) {
        this.option = option;
    }

    public void b(d_2 listener) {
        this.listener = listener;
    }

    public void d() {
        Executor main = ContextCompat.getMainExecutor(context);
        if (!privacyShown || !privacyAgreed) {
            main.execute(() -> tell(new a_2("", ERROR_NO_PERMISSION, "privacy notice not agreed")));
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            main.execute(() -> tell(new a_2("", ERROR_NO_PERMISSION, "no location permission")));
            return;
        }
        String provider = option.mode == c_2.b_2.Battery_Saving ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        pending = new CancellationSignal();
        LocationManagerCompat.getCurrentLocation(manager, provider, pending, main, location ->
                tell(location != null ? new a_2(location) : new a_2(provider, ERROR_NO_LOCATION, "no location available")));
    }

    public void e() {
        if (pending != null) {
            pending.cancel();
        }
        listener = null;
    }

    private void tell(a_2 result) {
        if (listener != null) {
            listener.a(result);
        }
    }
}
