/*
 * Helpers that model a result as a plain Object: a success is the value itself, and a failure is a
 * throwable wrapped in Failure. The checks only test for Failure, so any other value, null
 * included, counts as success; ResultKt creates failures and rethrows them.
 */
package stdlib.compat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class Result<T> implements Serializable {
    public static final Companion companion = new Companion(null);

    /**
     * Nothing is wrapped, so the success value comes back as the same object.
     */
    public static <T> Object success(Object t) {
        return t;
    }

    public static final Throwable exceptionOrNull(Object value) {
        Failure failure = value instanceof Failure ? (Failure) value : null;
        if (failure != null) {
            return failure.exception;
        }
        return null;
    }

    public static final boolean isFailure(Object value) {
        return value instanceof Failure;
    }

    public static final boolean isSuccess(Object value) {
        return !(value instanceof Failure);
    }

    public static final class Failure implements Serializable {
        public final Throwable exception;

        public Failure(Throwable exception) {
            Intrinsics.checkNotNullParameter(exception, "exception");
            this.exception = exception;
        }

        public boolean equals(Object other) {
            // Two failures are equal when their exceptions are equal, which for a Throwable
            // without its own equals means the same instance.
            return (other instanceof Failure) && Intrinsics.areEqual(this.exception, ((Failure) other).exception);
        }

        public int hashCode() {
            return this.exception.hashCode();
        }

        public String toString() {
            return "Failure(" + this.exception + ')';
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
