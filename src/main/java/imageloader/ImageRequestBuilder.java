package imageloader;

import android.net.Uri;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds one image request (the chart screen fills it field by field): a the loader, b the
 * request's values, c the memory policy and d the network policy. In both policies bit 1 skips
 * reading the cache and bit 2 skips writing it.
 */
public final class ImageRequestBuilder {
  /** Request ids, counted over the whole process. */
  public static final AtomicInteger nextId = new AtomicInteger();

  public final ImageLoader a;
  public final ImageRequestData b;
  public int c;
  public int d;

  public ImageRequestBuilder(ImageLoader loader, Uri uri) {
    this.a = loader;
    this.b = new ImageRequestData(uri);
  }
}
