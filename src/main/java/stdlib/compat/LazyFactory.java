/*
 * Creates a thread-safe lazy value: after a null check on the initializer it builds a
 * SynchronizedLazyImpl, whose mask 2 drops the lock argument so the instance locks on itself.
 */
package stdlib.compat;

import kotlin.Lazy;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

class LazyFactory {
    public static <T> Lazy<T> lazy(Function0<? extends T> function0) {
        Intrinsics.checkNotNullParameter(function0, "initializer");
        return new SynchronizedLazyImpl<>(function0, null, 2, null);
    }
}
