/*
 * Provides two public static timing integers, assigned 3000 and 300 at class load.
 */
package unnamed;

public final class Constants {
    public static int timeoutMs;
    public static int intervalMs;
    static {
        timeoutMs = 3000;
        intervalMs = 300;
    }
    private Constants() {}
}
