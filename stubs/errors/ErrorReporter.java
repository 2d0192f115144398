// Stands in for the Google Mobile Ads SDK's error hand-off of the media-codec enqueuer (the app
// names it errors.ErrorReporter): no registry here serves the SDK.
package errors;

import java.util.concurrent.atomic.AtomicReference;

public final class ErrorReporter {
    private ErrorReporter() {
    }

    /** Stores e as the enqueuer's pending error. */
    public static void report(AtomicReference<RuntimeException> pending, RuntimeException e) {
        pending.set(e);
    }
}
