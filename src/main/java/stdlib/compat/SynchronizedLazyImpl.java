/*
 * Lazy value computed once under a lock: the field starts as a sentinel, the first getValue runs
 * the initializer and stores its result, and later calls return the stored value without locking.
 */
package stdlib.compat;

import kotlin.Lazy;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

import java.io.Serializable;

final class SynchronizedLazyImpl<T> implements Lazy<T>, Serializable {
    private Function0<? extends T> initializer;
    private final Object lock;
    private volatile Object value;

    public SynchronizedLazyImpl(Function0<? extends T> function0, Object lock) {
        Intrinsics.checkNotNullParameter(function0, "initializer");
        this.initializer = function0;
        this.value = UninitializedValue.INSTANCE;
        // A null lock means the instance locks on itself.
        this.lock = lock == null ? this : lock;
    }

    public SynchronizedLazyImpl(Function0 function0, Object obj, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 in the mask means obj was not supplied, so it is replaced with null.
        this(function0, (i & 2) != 0 ? null : obj);
    }

    public boolean isInitialized() {
        return this.value != UninitializedValue.INSTANCE;
    }

    public T getValue() {
        T result;
        T t = (T) this.value;
        // The fast path reads the volatile field without locking; the second check inside the lock
        // stops two threads from both running the initializer. If the initializer throws, the
        // sentinel and initializer stay, so the next call tries again.
        if (t != UninitializedValue.INSTANCE) {
            return t;
        }
        synchronized (this.lock) {
            result = (T) this.value;
            if (result == UninitializedValue.INSTANCE) {
                Function0<? extends T> function0 = this.initializer;
                Intrinsics.checkNotNull(function0);
                result = (T) function0.invoke();
                this.value = result;
                // Dropping the initializer releases whatever it captured once the value exists.
                this.initializer = null;
            }
        }
        return result;
    }

    public String toString() {
        // This doesn't force initialisation; an unset value prints a fixed message instead.
        return isInitialized() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
