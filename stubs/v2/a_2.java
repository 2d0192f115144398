// Stands in for the Google Mobile Ads SDK class AdLoadCallback (under its generated name v2.a_2):
// no registry here serves the SDK.
package v2;

import t2.k_2;

/**
 * Receives the outcome of a full-screen ad load: m(error) on failure, n(ad) with the loaded ad.
 */
public abstract class a_2 {
    public abstract void m(k_2 error);

    public abstract void n(Object ad);
}
