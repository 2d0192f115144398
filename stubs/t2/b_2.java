// Stands in for the Google Mobile Ads SDK class AdListener (under its generated name t2.b_2): no
// registry here serves the SDK.
package t2;

/**
 * Told when an ad load ends: b(error) on failure, d() on success.
 */
public abstract class b_2 {
    /** The load failed. */
    public void b(k_2 error) {
    }

    /** The ad was loaded. */
    public void d() {
    }
}
