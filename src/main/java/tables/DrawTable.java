package tables;

/**
 * The statistics table of a parsed draw summary.
 */
public final class DrawTable {
}
