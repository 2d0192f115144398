package stats;

/**
 * The details of a parsed draw summary.
 */
public final class DrawStats {
}
