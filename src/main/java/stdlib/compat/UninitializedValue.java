/*
 * Singleton marker: the private constructor keeps INSTANCE the only object, so an identity check
 * finds it.
 */
package stdlib.compat;

/**
 * Marks a lazy value that has not been computed yet.
 */
final class UninitializedValue {
    public static final UninitializedValue INSTANCE = new UninitializedValue();

    private UninitializedValue() {
    }
}
