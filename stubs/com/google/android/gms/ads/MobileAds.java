// Stands in for the Google Mobile Ads SDK class com.google.android.gms.ads.MobileAds: no registry
// here serves the SDK.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Process-wide state of the ads stand-in: the context it was started with and the request
 * configuration in force.
 */
public final class MobileAds {
    private static Context appContext;
    private static RequestConfiguration configuration;

    private MobileAds() {
    }

    /** Starts the SDK with the application's context. */
    public static synchronized void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Makes cfg the request configuration for every later request. */
    public static synchronized void setRequestConfiguration(RequestConfiguration cfg) {
        configuration = cfg;
    }

    /** The request configuration in force, or null before setRequestConfiguration(cfg). */
    public static synchronized RequestConfiguration getRequestConfiguration() {
        // Null until set, whereas the SDK returns a default configuration.
        return configuration;
    }
}
