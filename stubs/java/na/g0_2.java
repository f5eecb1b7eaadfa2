/*
 * Stand-in for the X5 web engine's quota updater, on android.webkit's WebStorage.QuotaUpdater.
 */
package na;

import android.webkit.WebStorage;

public class g0_2 {
    private final WebStorage.QuotaUpdater updater;

    public g0_2(WebStorage.QuotaUpdater updater) {
        this.updater = updater;
    }

    public void a(long quota) {
        updater.updateQuota(quota);
    }
}
