// Stand-in for the Firebase Crashlytics SDK's
// com.google.firebase.crashlytics.FirebaseCrashlytics. Nothing is sent anywhere: it holds the custom-key store and the collection flag.
package com.google.firebase.crashlytics;

import reporting.CrashReportingCore;

public final class FirebaseCrashlytics {

    private final CrashReportingCore core = new CrashReportingCore();

    /** Whether crash reports would be collected. */
    public boolean collectionEnabled = true;

    public CrashReportingCore getKeyStore() {
        return core;
    }

    /**
     * In memory only; the SDK itself persists it across launches.
     */
    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
