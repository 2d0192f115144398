/*
 * Describes one image to load, either by uri or by resourceId, with an optional target size,
 * bitmap config and priority. id and started stay mutable so the loader can set them after
 * construction.
 */
package imageloader;

import android.graphics.Bitmap;
import android.net.Uri;

/** A built image request; started is the System.nanoTime() it was created at. */
public final class ImageRequest {
  public int id;
  public long started;
  public final Uri uri;
  public final int resourceId;
  public final int targetWidth;
  public final int targetHeight;
  public final Bitmap.Config config;
  public final int priority;

  public ImageRequest(Uri uri, int resourceId, int targetWidth, int targetHeight,
      Bitmap.Config config, int priority) {
    this.uri = uri;
    this.resourceId = resourceId;
    this.targetWidth = targetWidth;
    this.targetHeight = targetHeight;
    this.config = config;
    this.priority = priority;
  }

  /** Whether a resize was asked for. */
  public boolean hasSize() {
    // A request counts as sized even when one side is 0. The hunter then derives that side from
    // the aspect ratio.
    return targetWidth != 0 || targetHeight != 0;
  }

  public String logId() {
    return "[R" + id + "]";
  }

  @Override
  public String toString() {
    // Example: a request for resource 5 sized 100x0 prints Request{5 resize(100,0)}.
    return "Request{" + (uri != null ? uri : String.valueOf(resourceId))
        + (hasSize() ? " resize(" + targetWidth + "," + targetHeight + ")" : "") + "}";
  }
}
