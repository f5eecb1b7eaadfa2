/*
 * Builds a Pair from two values, as in to(a, b).
 */
package stdlib.compat;

public final class TuplesKt {
    public static final <A, B> Pair<A, B> to(A first, B second) {
        return new Pair<>(first, second);
    }
}
