/*
 * Version number of three components, each from 0 to 255, packed into one int so that comparison,
 * equality and hashing all use a single value. CURRENT is built by VersionFactory when the class
 * is first loaded.
 */
package stdlib.compat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Version implements Comparable<Version> {
    public static final Companion companion = new Companion(null);
    public static final Version CURRENT = VersionFactory.INSTANCE.create();
    private final int encoded;
    private final int major;
    private final int minor;
    private final int patch;

    public Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.encoded = encode(major, minor, patch);
    }

    private final int encode(int major, int minor, int patch) {
        if (!(major >= 0 && major < 256 && minor >= 0 && minor < 256 && patch >= 0 && patch < 256)) {
            throw new IllegalArgumentException("Version components are out of range: " + major + "." + minor + "." + patch);
        }
        // Each component takes 8 bits: 2.0.10 packs to (2 << 16) + (0 << 8) + 10 = 131082.
        return (major << 16) + (minor << 8) + patch;
    }

    public int compareTo(Version other) {
        Intrinsics.checkNotNullParameter(other, "other");
        // Packed values stay below 2^24, so the subtraction can't overflow, and its sign orders
        // versions by major, then minor, then patch.
        return this.encoded - other.encoded;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof Version && this.encoded == ((Version) other).encoded;
    }

    public int hashCode() {
        return this.encoded;
    }

    public String toString() {
        return this.major + "." + this.minor + "." + this.patch;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
