// Stands in for a Google Mobile Ads SDK setting (under its generated name eu0) that
// MyApp.getAdSize reads from as.b: no registry here serves the SDK.
package com.google.android.gms.internal.ads;

public final class eu0 {
}
