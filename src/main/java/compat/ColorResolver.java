package compat;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Colours and permission requests through the compat library.
 */
public final class ColorResolver {
    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
