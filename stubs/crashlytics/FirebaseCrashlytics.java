// Stand-in for the Firebase Crashlytics SDK's FirebaseCrashlytics, under the readable name the
// app's files use. Nothing is sent anywhere: it holds the custom-key store and the collection flag.
package crashlytics;

import reporting.CrashReportingCore;

public final class FirebaseCrashlytics {

    private final CrashReportingCore core = new CrashReportingCore();

    /** Whether crash reports would be collected; a = setCrashlyticsCollectionEnabled. */
    public boolean collectionEnabled = true;

    public CrashReportingCore getKeyStore() {
        return core;
    }

    public void a(boolean enabled) {
        collectionEnabled = enabled;
    }
}
