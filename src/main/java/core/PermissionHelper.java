package core;

import android.app.Activity;

/**
 * Whether the system asks for a rationale before a permission request.
 */
public final class PermissionHelper {
    public static boolean shouldShowRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
