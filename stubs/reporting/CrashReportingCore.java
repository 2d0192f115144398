// Stand-in for the Firebase Crashlytics SDK's custom-key store. The keys stay in memory:
// customKeys holds the current CustomKeys, marked while they have changes not yet flushed;
// flush copies them into the reported set and clears the mark.
package reporting;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;

import metadata.CustomKeys;

public final class CrashReportingCore {

    public final AtomicMarkableReference<CustomKeys> customKeys =
            new AtomicMarkableReference<>(new CustomKeys(), false);

    /** The keys as of the last flush, as a crash report would carry them. */
    public final Map<String, String> reportedKeys = new HashMap<>();

    public synchronized void flush() {
        boolean[] changed = new boolean[1];
        CustomKeys keys = customKeys.get(changed);
        if (changed[0]) {
            reportedKeys.putAll(keys);
            customKeys.set(keys, false);
        }
    }
}
