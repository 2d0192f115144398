// Stands in for the Google Mobile Ads SDK class AdSize (under the names the app uses): no registry
// here serves the SDK.
package admob;

/**
 * A banner size in dp.
 */
public final class AdSize {
    /** The standard 320 x 50 banner. */
    public static final AdSize i = new AdSize(320, 50);
    /** The invalid size, returned when no size can be computed. */
    public static final AdSize k = new AdSize(0, 0);

    private final int width;
    private final int height;
    /** Set for a size computed for the full screen width (an anchored adaptive size). */
    public boolean d;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
