// Stands in for the Google Mobile Ads SDK class com.google.android.gms.ads.MobileAds (under the
// names the app calls): no registry here serves the SDK.
package com.google.android.gms.ads;

import android.content.Context;

import admob.AdRequestConfiguration;

/**
 * Process-wide state of the ads stand-in: the context it was started with and the request
 * configuration in force.
 */
public final class MobileAds {
    private static Context appContext;
    private static AdRequestConfiguration configuration;

    private MobileAds() {
    }

    /** Starts the SDK with the application's context. */
    public static synchronized void a(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Makes cfg the request configuration for every later request. */
    public static synchronized void d(AdRequestConfiguration cfg) {
        configuration = cfg;
    }

    /** The request configuration in force, or null before d(cfg). */
    public static synchronized AdRequestConfiguration c() {
        return configuration;
    }

    /** Whether a(context) has run. */
    public static synchronized boolean b() {
        return appContext != null;
    }
}
