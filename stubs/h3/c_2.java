// Stands in for the Google Mobile Ads SDK class NativeAd (under its generated name h3.c_2): no
// registry here serves the SDK.
package h3;

/**
 * A native ad's assets; null means the ad has no such asset.
 */
public abstract class c_2 {
    /** Advertiser. */
    public abstract String b();

    /** Body text. */
    public abstract String c();

    /** Call to action. */
    public abstract String d();

    /** Headline. */
    public abstract String e();

    /** Price. */
    public abstract String f();

    /** Star rating. */
    public abstract Double g();

    /** Store. */
    public abstract String h();
}
