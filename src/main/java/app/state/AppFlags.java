/*
 * Holds one static boolean, false until code elsewhere sets it.
 */
package app.state;

public class AppFlags {
    public static boolean enabled;
}
