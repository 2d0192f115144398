package fragments;

/**
 * Called before the hot and cold datasets are filled.
 */
public final class StatsHelper {
    /**
     * The datasets are plain arrays that their caller allocates, so nothing needs setting up.
     */
    public static void prepare(int datasetCount) {
    }
}
