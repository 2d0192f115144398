package highlight;

/**
 * The prize table kind that a DrawRecord is built with.
 */
public final class DefaultHighlight implements Highlight {
}
