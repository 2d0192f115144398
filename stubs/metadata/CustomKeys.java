// Stand-in for the Firebase Crashlytics SDK's custom-key map: key name to value, in memory.
package metadata;

import java.util.HashMap;

/**
 * Unbounded here; Crashlytics keeps at most 64 custom keys.
 */
public final class CustomKeys extends HashMap<String, String> {
}
