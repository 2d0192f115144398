package context;

/**
 * The context a DrawParser parses a draw in.
 */
public final class DrawContext {
}
