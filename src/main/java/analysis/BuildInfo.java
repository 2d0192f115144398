/*
 * A constant string, which the compiler inlines into any code that reads it.
 */
package analysis;

/**
 * The build's variant, shown in the app version info.
 */
public final class BuildInfo {
    public static final String variant = "release";
}
