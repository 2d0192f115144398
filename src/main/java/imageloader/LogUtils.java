/*
 * Writes debug lines under the ImageLoader tag as left-aligned columns, and joins a hunter's
 * request log ids for them.
 */
package imageloader;

import android.util.Log;

/** The image loader's log lines and the builder its cache keys are made in. */
public final class LogUtils {
  /** Shared, so cache keys are built on the main thread only. */
  public static final StringBuilder KEY_BUILDER = new StringBuilder();

  public static void log(String owner, String verb, String logId) {
    log(owner, verb, logId, "");
  }

  public static void log(String owner, String verb, String logId, String extras) {
    // Owner is padded to 11 characters and verb to 12 so that the log ids line up; longer values
    // are not cut.
    Log.d("ImageLoader", String.format("%1$-11s %2$-12s %3$s %4$s", owner, verb, logId, extras));
  }

  /** The log ids of every action a hunter still serves, joined with ", ". */
  public static String getLogIds(ImageHunter hunter) {
    StringBuilder builder = new StringBuilder();
    if (hunter.action != null) {
      builder.append(hunter.action.request.logId());
    }
    if (hunter.joined != null) {
      for (ImageAction action : hunter.joined) {
        // The separator is added only once the builder holds something, so a hunter with no action
        // starts its list with the first joined id.
        if (builder.length() > 0) {
          builder.append(", ");
        }
        builder.append(action.request.logId());
      }
    }
    return builder.toString();
  }
}
