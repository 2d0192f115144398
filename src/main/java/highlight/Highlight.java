package highlight;

/**
 * A prize table of a draw record.
 */
public interface Highlight {
}
