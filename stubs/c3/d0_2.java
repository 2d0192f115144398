// Stands in for the Google Mobile Ads SDK's logging helper (under its generated name c3.d0_2): no
// registry here serves the SDK.
package c3;

import android.util.Log;

public final class d0_2 {
    private d0_2() {
    }

    /** Logs an error with its cause. */
    public static void l(String message, Throwable cause) {
        Log.e("Ads", message, cause);
    }
}
