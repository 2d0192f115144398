// Stands in for the Google Mobile Ads SDK's interstitial ad service (under its generated name
// a3.j0_2): no registry here serves the SDK.
package a3;

import android.os.RemoteException;

/**
 * Holds the full-screen content callback registered through m1 and tells it when the ad closes.
 */
public final class j0_2 {
    private s_2 callback;

    /** Registers the content callback (the real service is remote, hence the exception). */
    public void m1(s_2 callback) throws RemoteException {
        this.callback = callback;
    }

    /** The ad was closed: tells the registered callback, if any. */
    public void dismissed() {
        if (callback != null) callback.a.onAdDismissedFullScreenContent();
    }
}
