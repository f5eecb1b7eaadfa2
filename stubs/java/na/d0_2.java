/*
 * Stand-in for the X5 web engine's chrome-client types; a_2 stands for the file-chooser
 * parameters, which the app does not read.
 */
package na;

public class d0_2 {
    public static class a_2 {
    }
}
