/*
 * Stand-in for the X5 web engine's value callback, on android.webkit's ValueCallback.
 */
package na;

import android.webkit.ValueCallback;

public interface b0_2<T> extends ValueCallback<T> {
}
