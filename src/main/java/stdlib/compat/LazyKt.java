/*
 * Public entry point for lazy values; it hands the initializer straight to LazyFactory, which
 * returns a synchronized Lazy.
 */
package stdlib.compat;

import kotlin.Lazy;

import kotlin.jvm.functions.Function0;

public final class LazyKt extends LazyKtBase {
    public static <T> Lazy<T> lazy(Function0<? extends T> function0) {
        return LazyFactory.lazy(function0);
    }
}
