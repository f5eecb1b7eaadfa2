/*
 * Supplies the version 2.0.10, as a new Version on each call to create.
 */
package stdlib.compat;

final class VersionFactory {
    public static final VersionFactory INSTANCE = new VersionFactory();

    private VersionFactory() {
    }

    public static final Version create() {
        return new Version(2, 0, 10);
    }
}
