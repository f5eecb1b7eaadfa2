/*
 * Creates failure results and rethrows them: createFailure wraps a non-null throwable in
 * Result.Failure, and throwOnFailure throws that throwable back, doing nothing for a success
 * value.
 */
package stdlib.compat;

import kotlin.jvm.internal.Intrinsics;

public final class ResultKt {
    public static final Object createFailure(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        return new Result.Failure(exception);
    }

    public static final void throwOnFailure(Object value) throws Throwable {
        if (value instanceof Result.Failure) {
            throw ((Result.Failure) value).exception;
        }
    }
}
