/*
 * Collects image loader counters on a separate background HandlerThread. The public report methods
 * never touch the counters themselves; they only post a message carrying the byte size to the
 * handler, so every report is queued in order on that one thread, whatever thread it comes from.
 */
package imageloader;

import android.graphics.Bitmap;
import android.os.HandlerThread;
import android.os.Process;

import app.handler.DispatchHandler;

/**
 * Counts of the image loader, kept on their own thread: the handler (DispatchHandler kind 4)
 * takes 0 a cache hit, 1 a cache miss, 2 a download (size in arg1), 3 a decoded bitmap (size in
 * arg1) and 4 a resized bitmap (size as a Long in obj).
 */
public final class ImageStats {
  public final HandlerThread thread;
  /** The stats handler (the chart screen sends the cache hit and miss codes to it). */
  public final DispatchHandler handler;

  public long cacheHits;
  public long cacheMisses;
  public long downloadCount;
  public long totalDownloadSize;
  public long averageDownloadSize;
  public long originalCount;
  public long totalOriginalSize;
  public long averageOriginalSize;
  public long transformedCount;
  public long totalTransformedSize;
  public long averageTransformedSize;

  public ImageStats() {
    thread = new HandlerThread("ImageStats", Process.THREAD_PRIORITY_BACKGROUND);
    // The thread is started before getLooper is called, because getLooper returns null for a
    // thread that was never started and otherwise waits until the looper exists.
    thread.start();
    handler = new DispatchHandler(thread.getLooper(), this, 4);
  }

  public void downloadFinished(int size) {
    handler.sendMessage(handler.obtainMessage(2, size, 0));
  }

  public void bitmapDecoded(Bitmap bitmap) {
    handler.sendMessage(handler.obtainMessage(3, bitmap.getAllocationByteCount(), 0));
  }

  public void bitmapTransformed(Bitmap bitmap) {
    // Unlike the other two reports, the size goes boxed in obj rather than in arg1.
    handler.sendMessage(handler.obtainMessage(4, Long.valueOf(bitmap.getAllocationByteCount())));
  }
}
