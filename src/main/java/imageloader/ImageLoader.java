/*
 * Serves as the main-thread front of the loader. It records each target's pending action, posts
 * submit, cancel, pause and resume messages to the dispatcher thread, and turns delivered batches
 * into target callbacks. targetToAction is a plain HashMap because only the main thread reads or
 * changes it. get builds the single instance on first use, and the first caller's context supplies
 * the application context.
 */
package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import caching.MemoryCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's image loader: one per process, its requests built by the chart screen. Requests go to
 * the dispatcher thread, hunters fetch on the executor, and the results come back in batches to
 * the main thread, where each action hands its bitmap (or failure) to its target.
 */
public final class ImageLoader {
  /**
   * The main thread's side: 8 delivers a batch of finished hunters, 13 resubmits the actions of a
   * resumed tag.
   */
  public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message message) {
      switch (message.what) {
        case 8:
          for (ImageHunter hunter : (List<ImageHunter>) message.obj) {
            hunter.loader.complete(hunter);
          }
          break;
        case 13:
          for (ImageAction action : (List<ImageAction>) message.obj) {
            action.loader.resumeAction(action);
          }
          break;
        default:
          // Any other code reaching the main handler is a programming error and fails at once.
          throw new AssertionError("Unknown handler message received: " + message.what);
      }
    }
  };

  private static ImageLoader singleton;

  public final Context context;
  public final MemoryCache cache;
  public final ImageStats stats;
  public final ImageDispatcher dispatcher;
  /** The pending action of each target, so a new request or a cancel replaces or drops it. */
  public final Map<Object, ImageAction> targetToAction = new HashMap<>();
  public volatile boolean loggingEnabled;

  public ImageLoader(Context context) {
    // The application context is kept, so the process-wide loader holds no activity alive.
    this.context = context.getApplicationContext();
    this.cache = new MemoryCache(this.context);
    this.stats = new ImageStats();
    this.dispatcher = new ImageDispatcher(this.context, new ImageExecutorService(), MAIN_HANDLER,
        cache, stats);
  }

  /**
   * synchronized makes concurrent first calls build only one instance. Contexts passed on later
   * calls are ignored.
   */
  public static synchronized ImageLoader get(Context context) {
    if (singleton == null) {
      singleton = new ImageLoader(context);
    }
    return singleton;
  }

  /** Cancels the target's pending request (main thread); its result is then never delivered. */
  public void cancelRequest(Object target) {
    ImageAction action = targetToAction.remove(target);
    if (action != null) {
      // The flag is set before the dispatcher hears of the cancel, so a batch already on its way
      // to the main thread still skips this action.
      action.cancelled = true;
      dispatcher.handler.sendMessage(dispatcher.handler.obtainMessage(2, action));
    }
  }

  /** Submits an action (main thread), replacing any other pending one of the same target. */
  public void enqueueAndSubmit(ImageAction action) {
    Object target = action.getTarget();
    // Resubmitting the same action, as resumeAction does, skips the cancel. Otherwise
    // cancelRequest would mark the very action being sent as cancelled.
    if (target != null && targetToAction.get(target) != action) {
      cancelRequest(target);
      targetToAction.put(target, action);
    }
    dispatcher.handler.sendMessage(dispatcher.handler.obtainMessage(1, action));
  }

  /** Holds back the actions of a tag, running or still to come, until it is resumed. */
  public void pauseTag(Object tag) {
    dispatcher.handler.sendMessage(dispatcher.handler.obtainMessage(11, tag));
  }

  public void resumeTag(Object tag) {
    dispatcher.handler.sendMessage(dispatcher.handler.obtainMessage(12, tag));
  }

  void complete(ImageHunter hunter) {
    if (hunter.action != null) {
      // Every action on the hunter gets the same result, or a failure when result is null.
      deliver(hunter.action, hunter.result);
    }
    if (hunter.joined != null) {
      for (ImageAction action : hunter.joined) {
        deliver(action, hunter.result);
      }
    }
  }

  /** A failed action kept for replay stays the target's pending action. */
  private void deliver(ImageAction action, Bitmap result) {
    if (action.cancelled) {
      return;
    }
    Object target = action.getTarget();
    // Comparing by identity leaves a newer request for the same target registered instead of
    // removing it.
    if ((result != null || !action.willReplay) && targetToAction.get(target) == action) {
      targetToAction.remove(target);
    }
    if (result != null) {
      action.complete(result);
    } else {
      action.error();
    }
  }

  /** A resumed action is served from the memory cache when it may read it, else resubmitted. */
  void resumeAction(ImageAction action) {
    // A clear low bit of memoryPolicy allows reading the cache. With policy 1 the cache is skipped
    // and the action is always resubmitted.
    if ((action.memoryPolicy & 1) == 0) {
      CacheEntry entry = cache.lruCache.get(action.key);
      // Sends the stats handler message 0 on a cache hit and 1 on a miss.
      stats.handler.sendEmptyMessage(entry != null ? 0 : 1);
      if (entry != null) {
        deliver(action, entry.bitmap);
        return;
      }
    }
    enqueueAndSubmit(action);
  }
}
