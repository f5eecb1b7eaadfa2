/*
 * Global click throttle: one shared timestamp records the last call that was let through, for
 * every caller alike.
 */
package app.utility;

import java.util.HashMap;

/**
 * @description 通用防频率点击
 */
public final class RateLimiter {
    private static HashMap<String, Long> callTimestamps = new HashMap<String, Long>();

    private static long lastCallTime = 0;

    /**
     * @param interval 毫秒；距上次放行不足该间隔时返回 true
     */
    public static boolean isRapidClickWithin(int interval) {
        final long now = System.currentTimeMillis();
        final long delta = now - lastCallTime;

        // Example with 1000 ms: passed at 5000, a call at 5600 is rejected and leaves the
        // timestamp alone, and one at 6000 passes. A negative delta from a clock set back also
        // passes.
        if (0 <= delta && delta < interval) {
            return true;
        }

        lastCallTime = now;

        return false;
    }

    public static boolean isRapidClick() {
        return isRapidClickWithin(1000);
    }
}
