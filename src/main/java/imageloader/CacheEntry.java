package imageloader;

import android.graphics.Bitmap;

/** A bitmap in the memory cache with the byte size it is counted at. */
public final class CacheEntry {
  /** The cached bitmap (the chart screen reads it under this name). */
  public final Bitmap a;
  public final int size;

  public CacheEntry(Bitmap bitmap, int size) {
    this.a = bitmap;
    this.size = size;
  }
}
