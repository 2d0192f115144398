/*
 * Pairs a decoded bitmap with the byte count that MemoryCache's sizeOf charges against the cache
 * limit.
 */
package imageloader;

import android.graphics.Bitmap;

/** A bitmap in the memory cache with the byte size it is counted at. */
public final class CacheEntry {
  public final Bitmap bitmap;
  public final int size;

  public CacheEntry(Bitmap bitmap, int size) {
    this.bitmap = bitmap;
    this.size = size;
  }
}
