// Stands in for the Google Mobile Ads SDK class FullScreenContentCallback: no registry here serves
// the SDK.
package com.google.android.gms.ads;

/**
 * Told about a full-screen ad's content; the stand-in reports its dismissal.
 */
public abstract class FullScreenContentCallback {
    /** The full-screen ad was closed. */
    public void onAdDismissedFullScreenContent() {
    }
}
