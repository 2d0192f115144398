package analysis;

/**
 * Builds a feed address from its base, the variable part and the suffix.
 */
public final class UrlBuilder {
    public static String build(String base, String part, String suffix) {
        return base + part + suffix;
    }
}
