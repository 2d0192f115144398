/*
 * Static wrappers for notification-channel, configuration and canvas calls, gathering these
 * API-level-dependent calls in one class. createChannel builds a high-importance channel, which
 * showBadge and enableVibration then adjust. setColorMode writes straight into the given
 * Configuration, and clipCanvasOutside excludes the rectangle from later drawing on that canvas.
 */
package analysis;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Helper class to hold methods that require API level O.
 *
 */
public abstract class CompatHelper {

    public static void showBadge(NotificationChannel notificationChannel) {
        notificationChannel.setShowBadge(true);
    }

    public static void checkBadgeEnabled(NotificationChannel notificationChannel) {
        notificationChannel.canShowBadge();
    }

    public static NotificationChannel createChannel(String channelId, String channelName) {
        return new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
    }

    public static void enableVibration(NotificationChannel notificationChannel) {
        notificationChannel.enableVibration(true);
    }

    public static void setColorMode(Configuration config, int colorMode) {
        config.colorMode = colorMode;
    }

    public static void clipCanvasOutside(Canvas canvas, RectF rectF) {
        canvas.clipOutRect(rectF);
    }
}
