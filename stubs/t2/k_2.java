// Stands in for the Google Mobile Ads SDK class LoadAdError (under its generated name t2.k_2): no
// registry here serves the SDK.
package t2;

/**
 * Why an ad load failed: g the error code, c the message.
 */
public final class k_2 {
    /** Error code: no ad to give. */
    public static final int NO_FILL = 3;

    public final int g;
    public final String c;

    public k_2(int code, String message) {
        this.g = code;
        this.c = message;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + g + ", message=" + c + "}";
    }
}
