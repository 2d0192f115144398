/*
 * Holds one image request while it is being set up: the loader it belongs to, a new
 * ImageRequestData for the address, and the two cache policy bit sets.
 */
package imageloader;

import android.net.Uri;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds one image request (the chart screen fills it field by field). In both the memory and the
 * network policy bit 1 skips reading the cache and bit 2 skips writing it.
 */
public final class ImageRequestBuilder {
  /** Request ids, counted over the whole process. */
  public static final AtomicInteger nextId = new AtomicInteger();

  public final ImageLoader loader;
  public final ImageRequestData data;
  /**
   * Both policies start at 0, with no bits set, so the memory and HTTP caches are both read and
   * written.
   */
  public int memoryPolicy;
  public int networkPolicy;

  public ImageRequestBuilder(ImageLoader loader, Uri uri) {
    this.loader = loader;
    this.data = new ImageRequestData(uri);
  }
}
