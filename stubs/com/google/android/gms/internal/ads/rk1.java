// Stands in for the Google Mobile Ads SDK's media-codec queueing parameters (under its generated
// name rk1): no registry here serves the SDK.
package com.google.android.gms.internal.ads;

import android.media.MediaCodec;

/**
 * One input buffer to queue: a index, b size, c crypto info (secure buffers), d presentation time
 * in microseconds, e flags. Instances are reused through sk1.g.
 */
public final class rk1 {
    public int a;
    public int b;
    public final MediaCodec.CryptoInfo c = new MediaCodec.CryptoInfo();
    public long d;
    public int e;
}
