/*
 * Carries one target's request through the loader, with the policies and key it was built with and
 * the flags the loader sets later. complete and error only forward to the target's callback and
 * are package-private, so only the loader can deliver.
 */
package imageloader;

import android.graphics.Bitmap;

import analysis.BitmapLoadCallback;

/**
 * One request for one target. Actions of the same key share a hunter; the result is delivered
 * on the main thread unless the action was cancelled first.
 */
public final class ImageAction {
  public final ImageLoader loader;
  public final BitmapLoadCallback target;
  public final ImageRequest request;
  public final int memoryPolicy;
  public final int networkPolicy;
  public final String key;
  /** Pausing and resuming go by tag; without one set before submitting, the action is its own tag. */
  public Object tag = this;
  /** Set when a failed action is kept for replay once the network returns. */
  public boolean willReplay;
  /**
   * Set on the main thread by cancelRequest. deliver then skips this action even if its hunter has
   * already finished.
   */
  public boolean cancelled;

  public ImageAction(ImageLoader loader, BitmapLoadCallback target, ImageRequest request,
      int memoryPolicy, int networkPolicy, String key) {
    this.loader = loader;
    this.target = target;
    this.request = request;
    this.memoryPolicy = memoryPolicy;
    this.networkPolicy = networkPolicy;
    this.key = key;
  }

  public Object getTarget() {
    return target;
  }

  void complete(Bitmap bitmap) {
    target.onBitmapLoaded(bitmap);
  }

  void error() {
    target.onBitmapFailed();
  }
}
