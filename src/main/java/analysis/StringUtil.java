package analysis;

/**
 * String helpers.
 */
public final class StringUtil {
    public static String join(String first, String second) {
        return first + second;
    }
}
