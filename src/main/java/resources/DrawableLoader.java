package resources;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Loads drawables through the compat library.
 */
public final class DrawableLoader {
    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission from API 33.
     */
    public static boolean isNotificationPermissionSupported() {
        return Build.VERSION.SDK_INT >= 33;
    }
}
