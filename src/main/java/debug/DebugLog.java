/*
 * Writes one debug-level line to the given tag, with the label and value joined without a
 * separator.
 */
package debug;

import android.util.Log;

/**
 * Debug logging of a labelled value; callers check their debug flag first.
 */
public final class DebugLog {
    public static void log(String label, String value, String tag) {
        Log.d(tag, label + value);
    }
}
