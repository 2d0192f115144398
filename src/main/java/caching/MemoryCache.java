/*
 * Builds a least-recently-used cache of decoded bitmaps that evicts entries once their summed byte
 * sizes pass the limit.
 */
package caching;

import android.app.ActivityManager;
import android.content.Context;
import android.util.LruCache;

import imageloader.CacheEntry;

/**
 * The image loader's memory cache: bitmaps by request key, limited by their byte count to a
 * seventh of the heap the app may use.
 */
public final class MemoryCache {
  /** Sized in bytes: each entry counts its bitmap's allocation size. */
  public final LruCache<String, CacheEntry> lruCache;

  public MemoryCache(Context context) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // The product is computed in long so it cannot overflow before the divide. A memory class of
    // 64 gives 67108864 / 7 = 9586980 bytes.
    int maxBytes = (int) (1024L * 1024L * am.getMemoryClass() / 7);
    lruCache = new LruCache<String, CacheEntry>(maxBytes) {
      @Override
      protected int sizeOf(String key, CacheEntry entry) {
        return entry.size;
      }
    };
  }
}
