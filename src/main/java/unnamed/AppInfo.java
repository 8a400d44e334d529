/*
 * Holds one public, mutable static string whose value is the text Version.
 */
package unnamed;

public final class AppInfo {
    public static String versionKey = "Version";
}
