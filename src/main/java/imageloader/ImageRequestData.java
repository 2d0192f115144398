package imageloader;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * The values of a request while it is being built (the chart screen sets them under these
 * names): a the address, b a resource id, c and d the target width and height (0 = follow the
 * aspect ratio), e the bitmap config (null = the decoder's default), f the priority (0 = unset).
 */
public final class ImageRequestData {
  public Uri a;
  public int b;
  public int c;
  public int d;
  public Bitmap.Config e;
  public int f;

  public ImageRequestData(Uri uri) {
    this.a = uri;
  }
}
