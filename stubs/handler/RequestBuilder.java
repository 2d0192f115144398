// Stands in for the Google Mobile Ads SDK's ad request builder (AdRequest.Builder, under the name
// the app uses): no registry here serves the SDK.
package handler;

/**
 * Collects what an ad request carries before t2.e_2 is built from it.
 */
public final class RequestBuilder {
    /** The builder variant the app passes (12 for a plain ad request). */
    public final int kind;

    public RequestBuilder(int kind) {
        this.kind = kind;
    }
}
