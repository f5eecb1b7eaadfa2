/*
 * Stand-in for the location SDK's listener: a(result) once a location attempt ends.
 */
package r5;

public interface d_2 {
    void a(a_2 location);
}
