/*
 * Runs on an executor thread, makes one bitmap for its key and hands itself to the dispatcher as
 * the message object, so the dispatcher reads result or exception from it. attach, detach and
 * cancel run on the dispatcher thread, possibly while run is in progress, and cancel only stops
 * work that no action waits for.
 */
package imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * Fetches one key on the executor: downloads through its source handler, decodes, resizes to the
 * requested width, and reports to the dispatcher thread: 4 done, 5 failed with a retry possible
 * (an IOException), 6 failed for good. Every action of the same key rides on one hunter.
 */
public final class ImageHunter implements Runnable {
  public final ImageLoader loader;
  public final ImageDispatcher dispatcher;
  public final ImageRequest request;
  public final String key;
  public final int memoryPolicy;
  public int networkPolicy;
  public final NetworkSourceHandler sourceHandler;
  /** Retries left; the dispatcher spends one per retry. */
  public int retryCount = 2;
  /** The first action; later actions of the same key go into joined. */
  public ImageAction action;
  public ArrayList<ImageAction> joined;
  /**
   * Assigned by the dispatcher right after submitting. cancel and batch both read it.
   */
  public Future<?> future;
  public Exception exception;
  public Bitmap result;

  public ImageHunter(ImageDispatcher dispatcher, ImageAction action, NetworkSourceHandler sourceHandler) {
    this.loader = action.loader;
    this.dispatcher = dispatcher;
    this.request = action.request;
    this.key = action.key;
    this.memoryPolicy = action.memoryPolicy;
    this.networkPolicy = action.networkPolicy;
    this.sourceHandler = sourceHandler;
    this.action = action;
  }

  @Override
  public void run() {
    int what;
    try {
      result = hunt();
      // A null bitmap means the bytes could not be decoded, which a retry would not change, so it
      // is reported as 6 rather than 5.
      what = result != null ? 4 : 6;
    } catch (IOException e) {
      exception = e;
      what = 5;
    } catch (Exception | OutOfMemoryError e) {
      exception = e instanceof Exception ? (Exception) e : new RuntimeException(e);
      what = 6;
    }
    dispatcher.handler.sendMessage(dispatcher.handler.obtainMessage(what, this));
  }

  private Bitmap hunt() throws IOException {
    // The hunter's network policy is passed to the source handler. An IOException thrown here
    // makes run report 5, a retryable failure.
    byte[] bytes = sourceHandler.load(request, networkPolicy);
    BitmapFactory.Options options = new BitmapFactory.Options();
    if (request.config != null) {
      options.inPreferredConfig = request.config;
    }
    if (request.targetWidth > 0) {
      // Decode no larger than needed: halve while the width stays at or above the target.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
      int sampleSize = 1;
      // Example: for outWidth 1000 and target 200, 500 >= 200 gives a sample size of 2 and 250 >=
      // 200 gives 4, then 125 < 200 stops. Decoding at 4 yields about 250 px, never narrower than
      // the target.
      while (options.outWidth / (sampleSize * 2) >= request.targetWidth) {
        sampleSize *= 2;
      }
      options.inJustDecodeBounds = false;
      options.inSampleSize = sampleSize;
    }
    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    if (bitmap == null) {
      return null;
    }
    dispatcher.stats.bitmapDecoded(bitmap);
    if (!request.hasSize()) {
      return bitmap;
    }
    // A size of 0 follows the aspect ratio of the other side.
    int width = request.targetWidth != 0 ? request.targetWidth
        : Math.round(bitmap.getWidth() * (float) request.targetHeight / bitmap.getHeight());
    // Height is derived from the width already resolved, so a request with only a width keeps the
    // aspect ratio.
    int height = request.targetHeight != 0 ? request.targetHeight
        : Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth());
    Bitmap resized = Bitmap.createScaledBitmap(bitmap, width, height, true);
    // createScaledBitmap can return the source itself when the size already matches, and recycling
    // it then would destroy the result.
    if (resized != bitmap) {
      bitmap.recycle();
    }
    dispatcher.stats.bitmapTransformed(resized);
    return resized;
  }

  /** Called on the dispatcher thread. */
  public void attach(ImageAction action) {
    // A slot freed by detach is filled first, so the primary action is not always the earliest
    // one.
    if (this.action == null) {
      this.action = action;
    } else {
      if (joined == null) {
        joined = new ArrayList<>(3);
      }
      joined.add(action);
    }
  }

  /** Called on the dispatcher thread. */
  public void detach(ImageAction action) {
    if (this.action == action) {
      this.action = null;
    } else if (joined != null) {
      joined.remove(action);
    }
  }

  /** Cancels the work only once no action is left. */
  public boolean cancel() {
    // cancel(false) does not interrupt a running download. If the hunter still reports, batch
    // drops it as cancelled.
    return action == null && (joined == null || joined.isEmpty())
        && future != null && future.cancel(false);
  }
}
