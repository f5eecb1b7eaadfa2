package stdlib.compat;

/**
 * Base of LazyKt; it holds no members of its own.
 */
public class LazyKtBase {
}
