/*
 * Unchecked exception with an optional message; it adds no state beyond RuntimeException.
 */
package stdlib.compat;

public final class StdlibRuntimeException extends RuntimeException {
    public StdlibRuntimeException() {
    }

    public StdlibRuntimeException(String message) {
        super(message);
    }
}
