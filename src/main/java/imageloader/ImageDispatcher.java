/*
 * Runs the loader's bookkeeping on a background HandlerThread. Submits from the main thread arrive
 * as messages, a new key starts an ImageHunter on the executor, and finished hunters collect in
 * batchList until one delayed delivery message sends them on. hunterMap holds one hunter per key,
 * which is how a second request for the same key joins the running hunter instead of downloading
 * again. The maps and sets need no locks because only the dispatcher thread touches them.
 */
package imageloader;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import app.handler.DispatchHandler;
import caching.MemoryCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * Owns the loader's bookkeeping on its own thread; its handler is DispatchHandler kind 3 (1
 * submit, 2 cancel, 4 hunter done, 5 hunter failed, 6 hunter failed for good, 7 deliver the
 * batch, 9 network changed, 11 pause a tag, 12 resume a tag). Everything here but the
 * constructor runs on that thread.
 */
public final class ImageDispatcher {
  /** How long finished hunters gather before one batch goes to the main thread. */
  static final int BATCH_DELAY_MS = 200;

  public final HandlerThread thread;
  public final DispatchHandler handler;
  public final Context context;
  public final ExecutorService service;
  public final Handler mainHandler;
  public final MemoryCache cache;
  public final ImageStats stats;
  public final NetworkSourceHandler sourceHandler;
  public final Map<String, ImageHunter> hunterMap = new LinkedHashMap<>();
  public final Set<Object> pausedTags = new HashSet<>();
  /** Actions held back by a paused tag, by target. */
  public final Map<Object, ImageAction> pausedActions = new LinkedHashMap<>();
  /** Failed actions kept for replay when the network returns, by target. */
  public final Map<Object, ImageAction> failedActions = new LinkedHashMap<>();
  public final ArrayList<ImageHunter> batchList = new ArrayList<>(4);
  /** Only with the network-state permission are failures replayed and the pool sized. */
  public final boolean scanNetworkChanges;

  public ImageDispatcher(Context context, ExecutorService service, Handler mainHandler,
      MemoryCache cache, ImageStats stats) {
    this.context = context;
    this.service = service;
    this.mainHandler = mainHandler;
    this.cache = cache;
    this.stats = stats;
    this.sourceHandler = new NetworkSourceHandler(stats);
    thread = new HandlerThread("ImageDispatcher", Process.THREAD_PRIORITY_BACKGROUND);
    thread.start();
    // The handler is created before the receiver is registered, because the receiver posts to it
    // and registering can deliver the current connectivity state straight away.
    handler = new DispatchHandler(thread.getLooper(), this, 3);
    // Without this permission no receiver is registered, so network changes never reach the
    // dispatcher as message 9.
    scanNetworkChanges = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
        == PackageManager.PERMISSION_GRANTED;
    if (scanNetworkChanges) {
      context.registerReceiver(new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
          ConnectivityManager manager =
              (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
          // Forwards the active network to the dispatcher thread as message 9. The value is null
          // when there is no connection.
          handler.sendMessage(handler.obtainMessage(9, manager.getActiveNetworkInfo()));
        }
      }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
  }

  /**
   * Starts a hunter for the action's key, or joins the running one. An action under a paused
   * tag waits in pausedActions; with dismissFailed a new submit drops the target's failed action.
   */
  public void submit(ImageAction action, boolean dismissFailed) {
    // This check comes first, so a paused tag holds back even an action whose key already has a
    // running hunter. A later action for the same target replaces the earlier one in
    // pausedActions.
    if (pausedTags.contains(action.tag)) {
      pausedActions.put(action.getTarget(), action);
      if (action.loader.loggingEnabled) {
        LogUtils.log("Dispatcher", "paused", action.request.logId(),
            "because tag '" + action.tag + "' is paused");
      }
      return;
    }
    // A duplicate key joins the running hunter, so it costs no second download. dismissFailed is
    // not applied on this path.
    ImageHunter hunter = hunterMap.get(action.key);
    if (hunter != null) {
      hunter.attach(action);
      return;
    }
    // After the executor is shut down the action is dropped, and its target gets no callback.
    if (service.isShutdown()) {
      if (action.loader.loggingEnabled) {
        LogUtils.log("Dispatcher", "ignored", action.request.logId(), "because shut down");
      }
      return;
    }
    hunter = new ImageHunter(this, action, sourceHandler);
    // The hunter's result message is handled on this same thread, so it cannot be processed before
    // future is assigned here.
    hunter.future = service.submit(hunter);
    hunterMap.put(action.key, hunter);
    if (dismissFailed) {
      failedActions.remove(action.getTarget());
    }
    if (action.loader.loggingEnabled) {
      LogUtils.log("Dispatcher", "enqueued", action.request.logId());
    }
  }

  /** Ends a failed hunter: its actions get the failure with the next batch. */
  public void finish(ImageHunter hunter, boolean willReplay) {
    if (hunter.loader.loggingEnabled) {
      LogUtils.log("Dispatcher", "batched", LogUtils.getLogIds(hunter),
          "for error" + (willReplay ? " (will replay)" : ""));
    }
    // The hunter is removed before batching, so a new submit for the same key starts a fresh
    // hunter instead of joining this failed one.
    hunterMap.remove(hunter.key);
    batch(hunter);
  }

  /** Queues a finished hunter; the first of a batch schedules the delivery (7). */
  public void batch(ImageHunter hunter) {
    // ImageHunter.cancel succeeds only once no action is attached, so a cancelled hunter has no
    // one to deliver to and is dropped.
    if (hunter.future != null && hunter.future.isCancelled()) {
      return;
    }
    batchList.add(hunter);
    // Only the first hunter of a window schedules message 7, and later ones ride along. For
    // example, three hunters finishing 50 ms apart reach the main thread in one batch.
    if (!handler.hasMessages(7)) {
      handler.sendEmptyMessageDelayed(7, BATCH_DELAY_MS);
    }
  }
}
