package res;

import android.util.TypedValue;

/**
 * A per-thread TypedValue for resource lookups.
 */
public final class ThreadLocalHolder {
    public static final ThreadLocal<TypedValue> threadLocal = new ThreadLocal<>();
}
