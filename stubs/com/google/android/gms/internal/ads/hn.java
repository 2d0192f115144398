// Stands in for the Google Mobile Ads SDK's native ad image (under its generated name hn): no
// registry here serves the SDK.
package com.google.android.gms.internal.ads;

import android.graphics.drawable.Drawable;

/**
 * A native ad's image (the icon); b is its drawable.
 */
public final class hn {
    public final Drawable b;

    public hn(Drawable drawable) {
        this.b = drawable;
    }
}
