// Stands in for a Google Mobile Ads SDK holder of settings (under its generated name as): no
// registry here serves the SDK.
package com.google.android.gms.internal.ads;

public final class as {
    public static final eu0 b = new eu0();

    private as() {
    }
}
