/*
 * Mutable holder for one request's values; the constructor sets only uri, so every other field
 * starts at 0 or null, the unset meanings the class comment gives.
 */
package imageloader;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * The values of a request while it is being built: the address, a resource id, the target width
 * and height (0 = follow the aspect ratio), the bitmap config (null = the decoder's default) and
 * the priority (0 = unset).
 */
public final class ImageRequestData {
  public Uri uri;
  public int resourceId;
  public int targetWidth;
  public int targetHeight;
  public Bitmap.Config config;
  public int priority;

  public ImageRequestData(Uri uri) {
    this.uri = uri;
  }
}
