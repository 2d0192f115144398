// Stands in for the Google Mobile Ads SDK's asynchronous media-codec buffer enqueuer (under its
// generated name sk1), whose messages DispatchHandler kind 2 handles: no registry here serves the
// SDK.
package com.google.android.gms.internal.ads;

import android.media.MediaCodec;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicReference;

/**
 * a the codec, d the pending error (set by errors.ErrorReporter), e the condition opened when the
 * queue has been flushed; g the shared pool of parameter objects, h the lock around secure
 * queueing.
 */
public final class sk1 {
    public static final ArrayDeque<rk1> g = new ArrayDeque<>();
    public static final Object h = new Object();

    public final MediaCodec a;
    public final AtomicReference<RuntimeException> d = new AtomicReference<>();
    public final Condition e = new Condition();

    public sk1(MediaCodec codec) {
        this.a = codec;
    }

    /** A condition that stays open once i() has opened it. */
    public static final class Condition {
        private boolean open;

        /** Opens the condition and wakes every waiter. */
        public synchronized void i() {
            open = true;
            notifyAll();
        }

        /** Waits up to timeoutMs for the condition to open; returns whether it is open. */
        public synchronized boolean block(long timeoutMs) throws InterruptedException {
            long end = System.currentTimeMillis() + timeoutMs;
            while (!open) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) break;
                wait(left);
            }
            return open;
        }
    }
}
