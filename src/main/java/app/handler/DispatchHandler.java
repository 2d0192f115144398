/*
 * Routes each Message first by the handler's fixed kind and then by message.what, so one Handler
 * subclass serves several unrelated owners held in target. The image-loading kinds update the
 * dispatcher's maps (hunterMap, pausedTags, pausedActions, failedActions, batchList) and the stats
 * counters on this handler's Looper thread. Results go back through the dispatcher's mainHandler
 * with what 8 and 13. The analysis kinds take a list in message.obj, clear the fragment's tables
 * and rebuild rows of views from it; what 1 carries data and what 0 shows a no-data snackbar.
 * Every analysis kind hides the fragment's progress bar at the end, whatever what was.
 */
package app.handler;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaCodec;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.preference.PreferenceScreen;

import views.LoadingLayout;
import caching.MemoryCache;
import com.google.android.gms.internal.ads.rk1;
import com.google.android.gms.internal.ads.sk1;
import databinding.LatestBinding;
import errors.ErrorReporter;
import analysis.HistoryFragment;
import analysis.HotColdFragment;
import analysis.LatestFragment;
import analysis.NumberAnalysisFragment;
import analysis.OddEvenFragment;
import analysis.AnalysisFragment;
import fragments.StatsHelper;
import imageloader.CacheEntry;
import imageloader.ImageAction;
import imageloader.ImageDispatcher;
import imageloader.ImageExecutorService;
import imageloader.ImageHunter;
import imageloader.ImageLoader;
import imageloader.ImageStats;
import imageloader.IncompleteContentException;
import imageloader.LogUtils;
import imageloader.NetworkSourceHandler;
import databinding.HistoryLayout;
import databinding.HotColdBinding;
import databinding.NumberBinding;
import lottery.xml.OddEvenData;
import lottery.xml.HistoryEntry;
import lottery.xml.NumberData;
import lottery.xml.CombData;
import lottery.xml.PrizeDetails;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceFragmentCompat;
import tasks.DeferredMessage;
import views.OddEvenBinding;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import net.gallatia.superenalotto.MyApp;
import net.gallatia.superenalotto.R;

/**
 * Handler whose work is chosen by {@code kind}: dialog button clicks, preference list binding,
 * codec buffer queueing, image dispatching and statistics, and rendering of the results
 * delivered to the analysis fragments.
 */
public final class DispatchHandler extends Handler {

  /**
   * Selects the branch in handleMessage, and target is cast to the type that branch expects. Kind
   * 0 expects a WeakReference to a dialog, 1 a PreferenceFragmentCompat, 2 an sk1, 3 an
   * ImageDispatcher, 4 an ImageStats, 5 to 9 the analysis fragments, and any other kind a
   * LatestFragment. A mismatch throws ClassCastException.
   */
  public final int kind;
  /**
   * Owner of the work for this handler. For kind 0 it holds a WeakReference, so the handler alone
   * does not keep the dialog reachable. It is never reassigned after construction.
   */
  public final Object target;

  /**
   * Binds to the given Looper, so handleMessage runs on that Looper's thread; kind and target stay
   * fixed for the handler's life.
   */
  public DispatchHandler(Looper looper, Object target, int kind) {
    super(looper);
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void handleMessage(Message message) {
    // Arrow cases do not fall through, so each kind runs exactly one branch. Inside kind 3 the
    // inner switch uses colon cases, and each of them ends in break.
    switch (this.kind) {
      case 0 -> {
        DialogInterface.OnClickListener onClickListener;
        DialogInterface dialog;
        switch (message.what) {
          // The three dialog button constants share one branch. message.obj must be the listener,
          // and the button constant itself is passed back as which. If the dialog has been
          // collected, the weak reference yields null and the listener receives a null dialog.
          case DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE -> {
            onClickListener = (DialogInterface.OnClickListener) message.obj;
            dialog = ((WeakReference<DialogInterface>) target).get();
            onClickListener.onClick(dialog, message.what);
          }
          // what 1 carries the dialog to dismiss in message.obj rather than reading it from
          // target.
          case 1 -> {
            dialog = (DialogInterface) message.obj;
            dialog.dismiss();
          }
          // Any other what is ignored for dialogs.
          default -> {
          }
        }
      }
      case 1 -> {
        // Only what 1 binds. The adapter is built from the current screen, and onAttached() is
        // called after setAdapter. With no screen set, nothing happens.
        if (message.what == 1) {
          PreferenceFragmentCompat settings = (PreferenceFragmentCompat) target;
          PreferenceScreen screen = settings.getPreferenceScreen();
          if (screen != null) {
            settings.getListView().setAdapter(new PreferenceGroupAdapter(screen));
            screen.onAttached();
          }
        }
      }

      case 2 -> {
        // target must be an sk1. For what 0 and 1, message.obj must hold an rk1, whose fields
        // supply the call arguments.
        final sk1 enqueuer = (sk1) target;

        switch (message.what) {
          // Passes op.a as index, offset 0, op.b as size, op.d as presentation time and op.e as
          // flags to queueInputBuffer on enqueuer.a. A RuntimeException goes to ErrorReporter with
          // enqueuer.d instead of propagating, so op is still added to sk1.g after a failed call.
          case 0 -> {
            rk1 op = (rk1) message.obj;
            int index = op.a;
            int size = op.b;
            long presentationTimeUs = op.d;
            int flags = op.e;
            try {
              enqueuer.a.queueInputBuffer(index, 0, size, presentationTimeUs, flags);
            } catch (RuntimeException e) {
              ErrorReporter.report(enqueuer.d, e);
            }

            if (op != null) {
              // sk1.g is a static collection shared across instances, so every add holds its lock.
              synchronized (sk1.g) {
                sk1.g.add(op);
              }
            }
          }
          // Same flow as what 0, but passes the crypto info from op.c and makes the call while
          // holding the static sk1.h lock; op.b is not read here.
          case 1 -> {
            rk1 op = (rk1) message.obj;
            int index = op.a;
            MediaCodec.CryptoInfo cryptoInfo = op.c;
            long presentationTimeUs = op.d;
            int flags = op.e;
            try {
              synchronized (sk1.h) {
                enqueuer.a.queueSecureInputBuffer(index, 0, cryptoInfo, presentationTimeUs, flags);
              }
            } catch (RuntimeException e) {
              ErrorReporter.report(enqueuer.d, e);
            }

            if (op != null) {
              synchronized (sk1.g) {
                sk1.g.add(op);
              }
            }
          }
          // what 2 only calls i() on enqueuer.e.
          case 2 -> enqueuer.e.i();
          // An unexpected what is reported, with its number as the exception message, rather than
          // thrown.
          default -> ErrorReporter.report(enqueuer.d, new IllegalStateException(String.valueOf(message.what)));
        }

      }
      // target must be an ImageDispatcher. message.obj depends on what: an ImageAction for 1 and
      // 2, a tag for 11 and 12, an ImageHunter for 4, 5 and 6, and a NetworkInfo or null for 9.
      case 3 -> {
        switch (message.what) {
          case 1: {
            ImageAction action = (ImageAction) message.obj;
            ImageDispatcher dispatcher = (ImageDispatcher) target;
            // Submits with true, unlike the false used when failed actions are replayed under what
            // 9.
            dispatcher.submit(action, true);
            break;
          }
          // Cancelling clears the action from all three places it can wait: its hunter, the paused
          // actions and the failed actions kept for replay. The hunter leaves hunterMap only when
          // cancel() returns true after the detach.
          case 2: {
            ImageAction action = (ImageAction) message.obj;
            ImageDispatcher dispatcher = (ImageDispatcher) target;
            String key = action.key;
            ImageHunter hunter = dispatcher.hunterMap.get(key);
            if (hunter != null) {
              hunter.detach(action);
              if (hunter.cancel()) {
                dispatcher.hunterMap.remove(key);
                if (action.loader.loggingEnabled) {
                  LogUtils.log("Dispatcher", "canceled", action.request.logId());
                }
              }
            }
            // pausedActions is keyed by the action's target, so the removal uses getTarget()
            // rather than the action.
            if (dispatcher.pausedTags.contains(action.tag)) {
              dispatcher.pausedActions.remove(action.getTarget());
              if (action.loader.loggingEnabled) {
                LogUtils.log("Dispatcher", "canceled", action.request.logId(),
                    "because paused request got canceled");
              }
            }
            // The removed entry is whatever action was stored for this target, which may differ
            // from the one being cancelled, so its own logging flag is checked.
            ImageAction dispatcherAction = dispatcher.failedActions.remove(action.getTarget());
            if (dispatcherAction != null && dispatcherAction.loader.loggingEnabled) {
              LogUtils.log("Dispatcher", "canceled", dispatcherAction.request.logId(), "from replaying");
            }
            break;
          }
          case 11: {
            Object tag = message.obj;
            ImageDispatcher dispatcher = (ImageDispatcher) target;
            // Set.add returns false for a tag already paused, so pausing the same tag twice does
            // no work.
            if (dispatcher.pausedTags.add(tag)) {
              // Go through all active hunters and detach/pause the requests
              // that have the paused tag.
              for (Iterator<ImageHunter> it = dispatcher.hunterMap.values().iterator(); it.hasNext(); ) {
                ImageHunter hunter = it.next();
                boolean loggingEnabled = hunter.loader.loggingEnabled;

                // A hunter can hold one action plus a joined list, and both are scanned for the
                // paused tag.
                ImageAction single = hunter.action;
                ArrayList<ImageAction> joined = hunter.joined;
                boolean hasMultiple = joined != null && !joined.isEmpty();

                // Hunter has no requests, bail early.
                if (single == null && !hasMultiple) {
                  continue;
                }

                if (single != null && single.tag.equals(tag)) {
                  hunter.detach(single);
                  dispatcher.pausedActions.put(single.getTarget(), single);
                  if (loggingEnabled) {
                    LogUtils.log("Dispatcher", "paused", single.request.logId(),
                        "because tag '" + tag + "' was paused");
                  }
                }

                if (hasMultiple) {
                  // The walk runs backwards, so if detach shrinks joined, the indexes still to be
                  // visited stay valid.
                  for (int i = joined.size() - 1; i >= 0; i--) {
                    ImageAction action = joined.get(i);
                    if (!action.tag.equals(tag)) {
                      continue;
                    }
                    hunter.detach(action);
                    // Paused actions are keyed by target, so a later action for the same target
                    // replaces the earlier one.
                    dispatcher.pausedActions.put(action.getTarget(), action);
                    if (loggingEnabled) {
                      LogUtils.log("Dispatcher", "paused", action.request.logId(),
                          "because tag '" + tag + "' was paused");
                    }
                  }
                }

                // Check if the hunter can be cancelled in case all its requests
                // had the tag being paused here.
                if (hunter.cancel()) {
                  // Removal goes through the iterator, so hunterMap is not changed behind the
                  // running loop.
                  it.remove();
                  if (loggingEnabled) {
                    LogUtils.log("Dispatcher", "canceled", LogUtils.getLogIds(hunter), "all actions paused");
                  }
                }
              }
            }
            break;
          }
          case 12: {
            Object tag = message.obj;
            ImageDispatcher dispatcher = (ImageDispatcher) target;
            // Only a tag that was actually paused starts a resume. Matching actions leave
            // pausedActions through the iterator and go to the main handler as one list with what
            // 13. No message is sent when none matched.
            if (dispatcher.pausedTags.remove(tag)) {
              ArrayList<ImageAction> batch = null;
              for (Iterator<ImageAction> it = dispatcher.pausedActions.values().iterator();
                   it.hasNext(); ) {
                ImageAction action = it.next();
                if (action.tag.equals(tag)) {
                  if (batch == null) {
                    batch = new ArrayList<>();
                  }
                  batch.add(action);
                  it.remove();
                }
              }
              if (batch != null) {
                Handler mainHandler = dispatcher.mainHandler;
                mainHandler.sendMessage(mainHandler.obtainMessage(13, batch));
              }
            }
            break;
          }
          case 5: {
            ImageHunter hunter = (ImageHunter) message.obj;
            ImageDispatcher dispatcher = (ImageDispatcher) target;
            // A hunter whose future was cancelled is dropped without calling finish.
            Future future = hunter.future;
            if (future != null && future.isCancelled()) {
              break;
            }
            // Once the executor is shut down no retry can be submitted, so the hunter is finished
            // without replay.
            if (dispatcher.service.isShutdown()) {
              dispatcher.finish(hunter, false);
              break;
            }
            NetworkInfo networkInfo = null;
            // Network info is read only when scanNetworkChanges is on; otherwise shouldRetry
            // receives null.
            if (dispatcher.scanNetworkChanges) {
              networkInfo = ((ConnectivityManager) dispatcher.context.getSystemService(Context.CONNECTIVITY_SERVICE))
                  .getActiveNetworkInfo();
            }
            boolean shouldRetryHunter;
            // Each retry uses up one count, and at zero the hunter is not retried whatever the
            // source handler says. Example: retryCount 2 allows two more submits, and the failure
            // after those falls through to finish.
            if (hunter.retryCount > 0) {
              hunter.retryCount--;
              shouldRetryHunter = hunter.sourceHandler.shouldRetry(networkInfo);
            } else {
              shouldRetryHunter = false;
            }
            if (shouldRetryHunter) {
              if (hunter.loader.loggingEnabled) {
                LogUtils.log("Dispatcher", "retrying", LogUtils.getLogIds(hunter));
              }
              // For an IncompleteContentException, bit value 1 of networkPolicy is set before the
              // hunter is resubmitted.
              if (hunter.exception instanceof IncompleteContentException) {
                hunter.networkPolicy |= 1;
              }
              // The new Future replaces the old one, so the cancelled check at the top of this
              // branch sees the retry on the next failure.
              hunter.future = dispatcher.service.submit(hunter);
              break;
            }
            // Actions are kept for replay only for network-sourced hunters while network changes
            // are scanned. finish is told this before the actions are saved.
            boolean willReplay =
                dispatcher.scanNetworkChanges && hunter.sourceHandler instanceof NetworkSourceHandler;
            dispatcher.finish(hunter, willReplay);
            if (willReplay) {
              // Keep the hunter's actions so they can be replayed once the network is back.
              ImageAction single = hunter.action;
              // Actions whose target is null are not saved, since failedActions is keyed by
              // target. A later action for the same target overwrites an earlier one.
              if (single != null) {
                Object actionTarget = single.getTarget();
                if (actionTarget != null) {
                  single.willReplay = true;
                  dispatcher.failedActions.put(actionTarget, single);
                }
              }
              ArrayList<ImageAction> joined = hunter.joined;
              if (joined != null) {
                for (int i = 0, count = joined.size(); i < count; i++) {
                  ImageAction action = joined.get(i);
                  Object actionTarget = action.getTarget();
                  if (actionTarget != null) {
                    action.willReplay = true;
                    dispatcher.failedActions.put(actionTarget, action);
                  }
                }
              }
            }
            break;
          }
          case 7: {
            ImageDispatcher dispatcher = (ImageDispatcher) target;
            // Copies and then clears batchList, so the list sent with what 8 is not changed by
            // later batching.
            ArrayList<ImageHunter> copy = new ArrayList<>(dispatcher.batchList);
            dispatcher.batchList.clear();
            Handler mainHandler = dispatcher.mainHandler;
            mainHandler.sendMessage(mainHandler.obtainMessage(8, copy));
            // Logging is decided by the first hunter's loader only. An empty copy is still sent
            // before this check.
            if (copy.isEmpty() || !copy.get(0).loader.loggingEnabled) {
              break;
            }
            StringBuilder builder = new StringBuilder();
            for (ImageHunter hunter : copy) {
              if (builder.length() > 0) {
                builder.append(", ");
              }
              builder.append(LogUtils.getLogIds(hunter));
            }
            LogUtils.log("Dispatcher", "delivered", builder.toString());
            break;
          }
          case 6: {
            ImageHunter errorHunter = (ImageHunter) message.obj;
            ImageDispatcher errorDispatcher = (ImageDispatcher) target;
            // A failed hunter is finished with no replay.
            errorDispatcher.finish(errorHunter, false);
            break;
          }
          case 4: {
            ImageHunter hunter = (ImageHunter) message.obj;
            ImageDispatcher dispatcher = (ImageDispatcher) target;

            // When bit value 2 of memoryPolicy is set, the cache write is skipped, but the hunter
            // is still removed from hunterMap and batched.
            boolean shouldWriteToMemoryCache = (hunter.memoryPolicy & 2) == 0;
            if (shouldWriteToMemoryCache) {
              MemoryCache cache = dispatcher.cache;
              String key = hunter.key;
              Bitmap bitmap = hunter.result;
              // Both key and result must be set here. A null is thrown as NullPointerException
              // before the cache is touched.
              if (key == null || bitmap == null) {
                throw new NullPointerException("key == null || bitmap == null");
              }
              int allocationByteCount = bitmap.getAllocationByteCount();
              if (allocationByteCount < 0) {
                throw new IllegalStateException("Negative size: " + bitmap);
              }
              // Example: with a 4 MB maxSize, an 8 MB bitmap is not stored, and any older entry
              // under its key is removed, so the key no longer maps to an earlier bitmap.
              int maxSize = cache.lruCache.maxSize();
              // Bitmaps larger than the whole cache are not kept.
              if (allocationByteCount > maxSize) {
                cache.lruCache.remove(key);
              } else {
                cache.lruCache.put(key, new CacheEntry(bitmap, allocationByteCount));
              }
            }
            // The hunter leaves hunterMap before it is batched for delivery.
            dispatcher.hunterMap.remove(hunter.key);
            dispatcher.batch(hunter);
            if (hunter.loader.loggingEnabled) {
              LogUtils.log("Dispatcher", "batched", LogUtils.getLogIds(hunter), "for completion");
            }
            break;
          }
          case 9: {
            // obj is the current NetworkInfo and may be null. A null value or a network that is
            // not connecting sets 3 threads.
            NetworkInfo info = (NetworkInfo) message.obj;
            ImageDispatcher dispatcher = (ImageDispatcher) target;
            ExecutorService executor = dispatcher.service;
            if (executor instanceof ImageExecutorService) {
              final ImageExecutorService service = (ImageExecutorService) executor;
              // Pick the thread count from the connection type.
              if (info == null || !info.isConnectedOrConnecting()) {
                service.setThreadCount(3);
              } else {
                // Example: Wi-Fi, WiMAX or Ethernet gives 4 threads; on mobile, GPRS or EDGE gives
                // 1, UMTS, CDMA or EVDO gives 2, and LTE, eHRPD or HSPA+ gives 3. Other subtypes
                // and other types give 3.
                switch (info.getType()) {
                  case ConnectivityManager.TYPE_WIFI:
                  case ConnectivityManager.TYPE_WIMAX:
                  case ConnectivityManager.TYPE_ETHERNET:
                    service.setThreadCount(4);
                    break;
                  case ConnectivityManager.TYPE_MOBILE:
                    switch (info.getSubtype()) {
                      case TelephonyManager.NETWORK_TYPE_GPRS:
                      case TelephonyManager.NETWORK_TYPE_EDGE:
                        service.setThreadCount(1);
                        break;
                      case TelephonyManager.NETWORK_TYPE_UMTS:
                      case TelephonyManager.NETWORK_TYPE_CDMA:
                      case TelephonyManager.NETWORK_TYPE_EVDO_0:
                      case TelephonyManager.NETWORK_TYPE_EVDO_A:
                      case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        service.setThreadCount(2);
                        break;
                      case TelephonyManager.NETWORK_TYPE_LTE:
                      case TelephonyManager.NETWORK_TYPE_EHRPD:
                      case TelephonyManager.NETWORK_TYPE_HSPAP:
                        service.setThreadCount(3);
                        break;
                      default:
                        service.setThreadCount(3);
                    }
                    break;
                  default:
                    service.setThreadCount(3);
                }
              }
            }
            // Failed actions are replayed only on a full connection; isConnectedOrConnecting is
            // enough for sizing the pool but not for replay.
            if (info != null && info.isConnected() && !dispatcher.failedActions.isEmpty()) {
              Iterator<ImageAction> iterator = dispatcher.failedActions.values().iterator();
              while (iterator.hasNext()) {
                ImageAction action = iterator.next();
                // Each entry is removed through the iterator before it is submitted, so one pass
                // empties failedActions and does not submit an action twice.
                iterator.remove();
                if (action.loader.loggingEnabled) {
                  LogUtils.log("Dispatcher", "replaying", action.request.logId());
                }

                dispatcher.submit(action, false);
              }
            }
            break;
          }
          case 10:
            // Nothing to do for this message.
            break;
          default:
            // Any unhandled what is posted to ImageLoader.MAIN_HANDLER as a DeferredMessage built
            // from this handler, 13 and the message.
            ImageLoader.MAIN_HANDLER.post(new DeferredMessage(this, 13, message));
            break;
        }
      }
      // Every update runs on this handler's Looper thread, one message at a time, so the counters
      // need no lock as long as nothing else writes them.
      case 4 -> {
        switch (message.what) {
          case 0:
            ((ImageStats) target).cacheHits += 1L;
            break;
          case 1:
            ((ImageStats) target).cacheMisses += 1L;
            break;
          case 2: {
            ImageStats stats = (ImageStats) target;
            // arg1 is an int widened to long. Averages use integer division: downloads of 100 and
            // 251 bytes give a total of 351, a count of 2 and an average of 175.
            long downloadSize = message.arg1;
            ++stats.downloadCount;
            stats.totalDownloadSize += downloadSize;
            stats.averageDownloadSize = stats.totalDownloadSize / stats.downloadCount;
            break;
          }
          case 3: {
            ImageStats stats = (ImageStats) target;
            // Same accumulate-and-average steps as for downloads, applied to original bitmap sizes
            // carried in arg1.
            long originalBitmapSize = message.arg1;
            ++stats.originalCount;
            stats.totalOriginalSize += originalBitmapSize;
            stats.averageOriginalSize = stats.totalOriginalSize / stats.originalCount;
            break;
          }
          case 4: {
            ImageStats stats = (ImageStats) target;
            // The transformed size comes boxed in obj rather than in arg1, so a null obj fails on
            // unboxing.
            Long transformedBitmapSize = (Long) message.obj;
            ++stats.transformedCount;
            stats.totalTransformedSize += transformedBitmapSize.longValue();
            stats.averageTransformedSize = stats.totalTransformedSize / stats.transformedCount;
            break;
          }
          default:
            // Unhandled stats messages are posted to ImageLoader.MAIN_HANDLER as a DeferredMessage
            // built from this handler, 15 and the message.
            ImageLoader.MAIN_HANDLER.post(new DeferredMessage(this, 15, message));
            break;
        }
      }
      case 5 -> {
        switch (message.what) {
          case 1:
            // A null list on what 1 skips rendering, but the progress bar below is still hidden.
            if (Objects.nonNull(message.obj)) {
              AnalysisFragment fragment = (AnalysisFragment) target;
              if (fragment.activity != null) {
                List<CombData> data = (List<CombData>) message.obj;
                // An empty list leaves the previous table on screen, because removeAllViews is
                // only reached with data.
                if (fragment.binding != null && !data.isEmpty()) {
                  ((TableLayout) fragment.binding.table).removeAllViews();
                  // Header row
                  TableRow headerRow = new TableRow(fragment.activity);
                  TableLayout.LayoutParams headerParams = new TableLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                  headerParams.gravity = Gravity.CENTER;
                  headerRow.setLayoutParams(headerParams);
                  headerRow.setBackgroundColor(fragment.analysisGreyColor);
                  // Header cells take weights 0.25 and 0.75, so the frequency and pair columns
                  // split the row one to three.
                  headerRow.addView(fragment.createCell(fragment.getString(R.string.lblFreqTitle), 0.25f));
                  headerRow.addView(fragment.createCell(fragment.getString(R.string.lblPairTitle), 0.75f));
                  ((TableLayout) fragment.binding.table).addView(headerRow);
                  // Rows alternate their background colour
                  int index = 0;
                  // The first data row uses backgroundColor and the colours alternate after that.
                  // When the loop ends, index equals data.size(), which the title shows.
                  for (CombData pData : data) {
                    if (index % 2 == 0) {
                      fragment.addRow(pData, fragment.backgroundColor);
                    } else {
                      fragment.addRow(pData, fragment.altRowColor);
                    }
                    index++;
                  }
                  ((TextView) fragment.binding.titleView)
                      .setText(String.format(fragment.getString(R.string.CombinationAnalysisTitle), index));
                }
              }
            }
            break;
          // what 0 shows the no-data message only while the fragment still has an activity.
          case 0:
            AnalysisFragment fragment = (AnalysisFragment) target;
            if (fragment.activity != null) {
              MyApp.showSnackbar(fragment.activity, AnalysisFragment.noDataMessage);
            }
            break;
          default:
            // Handler's own handleMessage does nothing, so an unknown what only leads to hiding
            // the progress bar.
            super.handleMessage(message);
            break;
        }
        // Runs after every what, so the spinner is hidden on success, on failure and for unknown
        // messages alike.
        LoadingLayout binding = ((AnalysisFragment) target).binding;
        if (binding != null) {
          binding.progressBar.setVisibility(ProgressBar.INVISIBLE);
        }
      }
      // Builds a grid with seven numbers per pair of rows: a row of ball images above a row of
      // frequency and delay cells.
      case 6 -> {
        switch (message.what) {
          case 1:
            if (Objects.nonNull(message.obj)) {
              HotColdFragment fragment = (HotColdFragment) target;
              if (fragment.activity != null) {
                List<NumberData> data = (List<NumberData>) message.obj;
                HotColdBinding binding = fragment.binding;
                // Unlike kind 5, an empty list still clears the table and sets both averages to 0.
                if (binding != null) {
                  binding.statTable.removeAllViews();
                  StatsHelper.prepare(2);
                  // Each number's frequency and delay go into slot index, so the list must hold at
                  // most 90 entries.
                  double[] hotDatasets = new double[90];
                  double[] coldDatasets = new double[90];
                  TableRow cRow = new TableRow(fragment.activity);
                  TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                  rowParams.gravity = Gravity.CENTER;
                  cRow.setLayoutParams(rowParams);
                  TableRow pRow = new TableRow(fragment.activity);
                  pRow.setBackgroundColor(Color.WHITE);
                  pRow.setLayoutParams(rowParams);
                  // Set the cell's layout
                  TableRow.LayoutParams cellParams = new TableRow.LayoutParams(0, WRAP_CONTENT, 0.5f);
                  double max = 0;
                  int avgunopen = 0;
                  int avgopen = 0;
                  int index = 0;
                  for (NumberData nData : data) {
                    // Seven numbers per row
                    int column = index % 7;
                    // A new ball row and stats row are started every 7 numbers and attached to
                    // statTable at once. Later numbers in the same group are added to rows already
                    // attached. Example: index 9 gives column 2 and lands in the second pair of
                    // rows.
                    if (column == 0) {
                      cRow = new TableRow(fragment.activity);
                      cRow.setLayoutParams(rowParams);
                      pRow = new TableRow(fragment.activity);
                      pRow.setLayoutParams(rowParams);
                    }
                    String num = nData.number;
                    String delay = nData.delay;
                    // Create the number ball image
                    LinearLayout lBall = new LinearLayout(fragment.activity);
                    lBall.setOrientation(LinearLayout.HORIZONTAL);
                    lBall.setGravity(Gravity.CENTER);
                    TableRow.LayoutParams lBallParams = new TableRow.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                    lBallParams.setMargins(1, 0, 1, 0);
                    lBall.setLayoutParams(lBallParams);
                    // Highlight numbers drawn in the latest draw
                    if (delay.equals("0")) {
                      lBall.setBackground(fragment.ballBackground);
                    }
                    LinearLayout.LayoutParams imageParams =
                        new LinearLayout.LayoutParams(fragment.ballSize, fragment.ballSize);
                    imageParams.gravity = Gravity.CENTER;
                    imageParams.setMargins(1, fragment.rowMargin, 1, fragment.rowMargin);
                    ImageView number = new ImageView(fragment.activity);
                    // The image index is the number minus one, so "07" picks drawable 6. num must
                    // parse as an integer from 1 to ballDrawables.size().
                    number.setImageDrawable((Drawable) fragment.ballDrawables.get(Integer.parseInt(num) - 1));
                    number.setAdjustViewBounds(true);
                    number.setLayoutParams(imageParams);
                    lBall.addView(number);
                    cRow.addView(lBall);
                    // This will be the layout for our stats.
                    TableLayout nTable = new TableLayout(fragment.activity);
                    TableRow trm = new TableRow(fragment.activity);
                    // rowParams is replaced here with MATCH_PARENT width and margins. Rows created
                    // for later numbers therefore use these params, not the WRAP_CONTENT ones set
                    // before the loop.
                    rowParams = new TableLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                    rowParams.setMargins(1, 0, 1, 2);
                    trm.setLayoutParams(rowParams);
                    trm.setGravity(Gravity.CENTER);
                    // Frequency cell
                    TextView nFreqCol1 = (TextView) fragment.inflater.inflate(
                        R.layout.label_medium, fragment.container, false);
                    nFreqCol1.setLayoutParams(cellParams);
                    nFreqCol1.setText(nData.frequency);
                    nFreqCol1.setTextColor(fragment.redColor);
                    // Hot numbers get inverted colours, a red background with white text, and the
                    // match ignores case.
                    if (nData.hotByFrequency.equalsIgnoreCase("Yes")) {
                      nFreqCol1.setBackgroundColor(fragment.redColor);
                      nFreqCol1.setTextColor(Color.WHITE);
                    }
                    nFreqCol1.setGravity(Gravity.CENTER);
                    // Frequency and delay are parsed twice, as double here and as int for the
                    // averages below. A non-numeric value throws NumberFormatException.
                    hotDatasets[index] = Double.parseDouble(nData.frequency);
                    // Delay cell
                    TextView nDelayCol2 = (TextView) fragment.inflater.inflate(
                        R.layout.label_medium, fragment.container, false);
                    nDelayCol2.setLayoutParams(cellParams);
                    nDelayCol2.setText(nData.delay);
                    nDelayCol2.setTextColor(fragment.blueColor);
                    if (nData.coldByDelay.equalsIgnoreCase("Yes")) {
                      nDelayCol2.setBackgroundColor(fragment.blueColor);
                      nDelayCol2.setTextColor(Color.WHITE);
                    }
                    nDelayCol2.setGravity(Gravity.CENTER);
                    double delayValue = Double.parseDouble(nData.delay);
                    coldDatasets[index] = delayValue;
                    if (delayValue > max) {
                      max = delayValue;
                    }
                    if (hotDatasets[index] > max) {
                      max = hotDatasets[index];
                    }
                    // Add both
                    trm.addView(nFreqCol1);
                    trm.addView(nDelayCol2);
                    nTable.addView(trm);
                    pRow.addView(nTable);
                    // Add the row to the table
                    if (column == 0) {
                      fragment.binding.statTable.addView(cRow);
                      fragment.binding.statTable.addView(pRow);
                    }
                    index++;
                    avgopen = avgopen + Integer.parseInt(nData.frequency);
                    avgunopen = Integer.parseInt(nData.delay) + avgunopen;
                  }
                  // The sums are divided by 90 whatever the list size, using integer division: a
                  // frequency total of 1000 gives 11.
                  avgopen = avgopen / 90;
                  avgunopen = avgunopen / 90;
                  fragment.binding.avgOpenView.setText(
                      String.format(fragment.getString(R.string.stat_avgopen), avgopen));
                  fragment.binding.avgUnopenView.setText(
                      String.format(fragment.getString(R.string.stat_avgunopen), avgunopen));


                }
              }
            }
            break;
          case 0:
            HotColdFragment fragment = (HotColdFragment) target;
            if (fragment.activity != null) {
              MyApp.showSnackbar(fragment.activity, HotColdFragment.noDataMessage);
            }
            break;
          default:
            super.handleMessage(message);
            break;
        }
        // Hidden after every what, as in kind 5.
        HotColdBinding binding = ((HotColdFragment) target).binding;
        if (binding != null) {
          binding.progressBar.setVisibility(ProgressBar.INVISIBLE);
        }
      }
      // Kind 7 has its own method, which follows the same pattern of what 1, what 0 and any other
      // what.
      case 7 -> handleNumberMessage(message);
      // Renders one ball row per OddEvenData entry, followed by four label rows.
      case 8 -> {
        switch (message.what) {
          case 1:
            if (Objects.nonNull(message.obj)) {
              OddEvenFragment fragment = (OddEvenFragment) target;
              if (fragment.activity != null) {
                List<OddEvenData> data = (List<OddEvenData>) message.obj;
                if (fragment.binding != null) {
                  // Rows are cleared only when there is data, so an empty list keeps the old
                  // table.
                  if (!data.isEmpty()) {
                      fragment.binding.table.removeAllViews();
                    for (OddEvenData sData : data) {
                      // This determines if we are still in current draw.
                      boolean isCurrent = sData.lastOccurrence.equals("0");
                      TableRow oddEvenTR = new TableRow(fragment.activity);
                      // parityCounts is split at the first '|': "4|2" gives four odd balls and
                      // then two even ones. Without a '|' the second element is missing and
                      // reading it throws.
                      String[] tOddEven = sData.parityCounts.split("\\|", 2);
                      if (Integer.parseInt(tOddEven[0]) > 0) {
                        for (int oddCel = 0; oddCel < Integer.parseInt(tOddEven[0]); oddCel++) {
                            fragment.addBall(oddEvenTR, fragment.oddBallRes, OddEvenFragment.oddLabel);
                        }
                      }
                      if (Integer.parseInt(tOddEven[1]) > 0) {
                        for (int evenCel = 0; evenCel < Integer.parseInt(tOddEven[1]); evenCel++) {
                            fragment.addBall(oddEvenTR, fragment.evenBallRes, OddEvenFragment.evenLabel);
                        }
                      }
                      // Highlight if the Draw is Current or not.
                      if (isCurrent) {
                        // Set current ball color.
                        oddEvenTR.setBackgroundColor(fragment.curBallColor);
                      } else {
                        oddEvenTR.setBackgroundColor(fragment.analysisGreyColor);
                      }
                      // A weight of 0 keeps the ball row at its content width.
                      TableRow.LayoutParams layoutParams =
                          new TableRow.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, 0.0f);
                      layoutParams.setMargins(1, fragment.rowMargin, 5, fragment.rowMargin);
                      oddEvenTR.setLayoutParams(layoutParams);
                      fragment.binding.table.addView(oddEvenTR);
                        // Each ball row is followed by four label rows: proportion, frequency,
                        // actual frequency and last occurrence.
                        fragment.addRow(fragment.binding.table, OddEvenFragment.propLabel, sData.proportion);
                        fragment.addRow(fragment.binding.table, OddEvenFragment.freqLabel, sData.frequency);
                        fragment.addRow(fragment.binding.table, OddEvenFragment.actualFreqLabel, sData.actualFrequency);
                        fragment.addRow(fragment.binding.table, OddEvenFragment.lastOccurLabel, sData.lastOccurrence);
                    }
                  }
                }
              }
            }
            break;
          case 0:
            OddEvenFragment fragment = (OddEvenFragment) target;
            if (fragment.activity != null) {
              MyApp.showSnackbar(fragment.activity, fragment.noDataMessage);
            }
            break;
          default:
            super.handleMessage(message);
            break;
        }
        OddEvenBinding binding =  ((OddEvenFragment) target).binding;
        if (binding != null) {
          binding.progressBar.setVisibility(ProgressBar.INVISIBLE);
        }
      }
      // Renders one row per draw, with the date label on the left and eight ball images on the
      // right.
      case 9 -> {
        switch (message.what) {
          case 1:
            if (Objects.nonNull(message.obj)) {
              HistoryFragment fragment = (HistoryFragment) target;
              if (fragment.activity != null) {
                List<HistoryEntry> data = (List<HistoryEntry>) message.obj;
                if (fragment.binding != null) {
                  // rowNumber is reset and counts rows from 1, so the second, fourth and other
                  // even-numbered rows get altRowColor.
                  fragment.rowNumber = 1;
                    fragment.binding.historyTable.removeAllViews();
                    // The title counts entries before any reversal; the count is the same either
                    // way.
                    fragment.binding.titleView.setText(String.format(fragment.getString(R.string.hist_title), data.size()));
                    // Collections.reverse reorders the list from obj in place, so the sender's
                    // list is also reversed when sortedAscending is false.
                    if(!fragment.sortedAscending) {
                      Collections.reverse(data);
                    }
                  for (HistoryEntry hData : data) {
                    TableRow columnRow = new TableRow(fragment.activity);

                    if(fragment.rowNumber % 2 == 0) {
                      columnRow.setBackgroundColor(fragment.altRowColor);
                    }
                    fragment.rowNumber++;
                    TableLayout.LayoutParams trParams =
                        new TableLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                    columnRow.setLayoutParams(trParams);
                    TableRow.LayoutParams column1RParams =
                        new TableRow.LayoutParams(0, WRAP_CONTENT, 0.2f);
                    column1RParams.gravity = Gravity.CENTER;
                    TextView header = (TextView) fragment.layoutInflater.inflate(
                        R.layout.label_small, fragment.container, false);
                    String drawDate = hData.drawDate;
                    // formatDrawDate replaces the raw date only when showWeekday is set.
                    if (fragment.showWeekday) {
                      // Set DrawDate label
                      drawDate = fragment.app.formatDrawDate(drawDate);
                    }
                    header.setText(String.format(fragment.getString(R.string.hist_drawDate),
                        drawDate, hData.drawNo));
                    header.setGravity(Gravity.CENTER);
                    header.setLayoutParams(column1RParams);
                    header.setTextColor(fragment.textColor);
                    columnRow.addView(header);
                    // Set Table for the Ball Numbers, adjust the layout weight to fill up the row
                    TableLayout columnTable = new TableLayout(fragment.activity);
                    // Weights 0.2 and 0.8 split each row between the date label and the ball
                    // table.
                    TableRow.LayoutParams column2TParams = new TableRow.LayoutParams(0, WRAP_CONTENT, 0.8f);
                    column2TParams.setMargins(0, fragment.rowMargin, 0, fragment.rowMargin);
                    column2TParams.gravity = Gravity.CENTER;
                    columnTable.setLayoutParams(column2TParams);
                    columnTable.setStretchAllColumns(true);
                    columnTable.setGravity(Gravity.CENTER);
                    TableRow drawWinnerBalls = new TableRow(fragment.activity);
                    TableLayout.LayoutParams row2TParams =
                        new TableLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                    drawWinnerBalls.setLayoutParams(row2TParams);
                    // Add the ball images
                    BitmapDrawable nBall;
                    ArrayList nDrawable;
                    nDrawable =
                        fragment.ballsGroupA;
                    // Each number is parsed and used as a one-based index: "01" picks element 0.
                    // The six main numbers use ballsGroupA, the jolly ballsGroupB and the
                    // superstar ballsGroupC.
                    nBall = (BitmapDrawable) nDrawable.get(Integer.parseInt(hData.no1) - 1);
                    fragment.addBallView(drawWinnerBalls, nBall);
                    nBall = (BitmapDrawable) nDrawable.get(Integer.parseInt(hData.no2) - 1);
                    fragment.addBallView(drawWinnerBalls, nBall);
                    nBall = (BitmapDrawable) nDrawable.get(Integer.parseInt(hData.no3) - 1);
                    fragment.addBallView(drawWinnerBalls, nBall);
                    nBall = (BitmapDrawable) nDrawable.get(Integer.parseInt(hData.no4) - 1);
                    fragment.addBallView(drawWinnerBalls, nBall);
                    nBall = (BitmapDrawable) nDrawable.get(Integer.parseInt(hData.no5) - 1);
                    fragment.addBallView(drawWinnerBalls, nBall);
                    nBall = (BitmapDrawable) nDrawable.get(Integer.parseInt(hData.no6) - 1);
                    fragment.addBallView(drawWinnerBalls, nBall);
                    // BonusBall
                    nBall = (BitmapDrawable) fragment.ballsGroupB.get(Integer.parseInt(hData.jolly) - 1);
                    fragment.addBallView(drawWinnerBalls, nBall);
                    // SuperStar
                    nBall = (BitmapDrawable) fragment.ballsGroupC.get(Integer.parseInt(hData.superstar) - 1);
                    fragment.addBallView(drawWinnerBalls, nBall);
                    // Add the balls to the table
                    columnTable.addView(drawWinnerBalls);
                    // Add the winner Ball to the main row
                    columnRow.addView(columnTable);
                    // Add the column to the main table
                    fragment.binding.historyTable.addView(columnRow);
                  }
                }
              }
            }
            break;
          case 0:
            HistoryFragment fragment = (HistoryFragment) target;
            if (fragment.activity != null) {
              MyApp.showSnackbar(fragment.activity, fragment.noDataMessage);
            }
            break;
          default:
            super.handleMessage(message);
            break;
        }
          // Hidden after every what, as in the other analysis kinds.
          HistoryLayout binding = ((HistoryFragment) target).binding;
          if (binding != null) {
              binding.progressBar.setVisibility(ProgressBar.INVISIBLE);
          }
        }
      // Any kind not listed above, including negative ones, renders the latest-draw prizes.
      default -> handlePrizeMessage(message);
    }
  }

  /**
   * Same as the first constructor, with the first two arguments in the other order.
   */
  public DispatchHandler(Object target, Looper looper, int kind) {
    super(looper);
    this.kind = kind;
    this.target = target;
  }

  /**
   * Uses Handler's no-argument constructor, which binds to the calling thread's Looper and throws
   * on a thread without one. The dialog is held weakly and kind is fixed at 0.
   */
  public DispatchHandler(DialogInterface dialogInterface) {
    super();
    this.kind = 0;
    this.target = new WeakReference<>(dialogInterface);
  }


  /**
   * Places each number in one of five zone tables by looking it up in zoneGroups, sums frequencies
   * per zone in fragment.sums, and lays out cells fragment.columns per row. A summary row at the
   * top of each zone table is created first and filled only after all numbers are counted, because
   * it shows the zone total.
   */
  private void handleNumberMessage(Message message) {
    switch (message.what) {
      case 1:
        Object obj = message.obj;
        if (Objects.nonNull(obj)) {
          NumberAnalysisFragment fragment = (NumberAnalysisFragment) target;
          if (fragment.activity != null) {
            List<NumberData> data = (List<NumberData>) obj;
            if (fragment.binding != null) {
              if (!data.isEmpty()) {
                  // Per-zone cell counts, used only to decide when a row is full.
                  int count1 = 0, count2 = 0, count3 = 0, count4 = 0, count5 = 0;
                    int i = 0;
                    ArrayList<TableRow> trList = new ArrayList<TableRow>();
                    // sums is reset so that a new delivery does not add to earlier totals. trList
                    // entry i becomes the first row of zone table i + 1.
                    for (i = 0; i < 5; i ++) {
                      fragment.sums[i] = 0;
                      trList.add(new TableRow(fragment.activity));
                      trList.get(i).setBackgroundColor(fragment.rowBackgroundColor);
                    }
                    fragment.binding.zone1Table.setStretchAllColumns(true);
                    fragment.binding.zone2Table.setStretchAllColumns(true);
                    fragment.binding.zone3Table.setStretchAllColumns(true);
                    fragment.binding.zone4Table.setStretchAllColumns(true);
                    fragment.binding.zone5Table.setStretchAllColumns(true);
                    fragment.binding.zone1Table.removeAllViews();
                    fragment.binding.zone2Table.removeAllViews();
                    fragment.binding.zone3Table.removeAllViews();
                    fragment.binding.zone4Table.removeAllViews();
                    fragment.binding.zone5Table.removeAllViews();
                    fragment.binding.zone1Table.addView(trList.get(0));
                    fragment.binding.zone2Table.addView(trList.get(1));
                    fragment.binding.zone3Table.addView(trList.get(2));
                    fragment.binding.zone4Table.addView(trList.get(3));
                    fragment.binding.zone5Table.addView(trList.get(4));
                    TableRow zoneRow1 = new TableRow(fragment.activity);
                    TableRow zoneRow2 = new TableRow(fragment.activity);
                    TableRow zoneRow3 = new TableRow(fragment.activity);
                    TableRow zoneRow4 = new TableRow(fragment.activity);
                    TableRow zoneRow5 = new TableRow(fragment.activity);
                    for (NumberData nData : data) {
                      // The regex strips leading zeros but keeps a lone zero: "07" becomes "7" and
                      // "0" stays "0".
                      String num = nData.number.replaceFirst("^0+(?!$)", "");
                      int nFreq = Integer.parseInt(nData.frequency);
                      // The flags are compared case-sensitively with "Yes", unlike the hot and
                      // cold table, which ignores case.
                      boolean hot = nData.hotByFrequency.equals("Yes");
                      boolean cold = nData.coldByFrequency.equals("Yes");
                      boolean flag = nData.hotByDelay.equals("Yes");
                      // Find the zone that contains the number
                      i = 0;
                      boolean found = false;
                      // After the loop, i is the index of the first group that holds num, or
                      // zoneGroups.length when none does.
                      while (!found && i < fragment.zoneGroups.length) {
                        if (Arrays.asList(fragment.zoneGroups[i]).indexOf(num) != -1) {
                          found = true;
                        } else {
                          i++;
                        }
                      }
                      // Groups 1 to 4 map to zones 2 to 5. Group 0 and any number found in no
                      // group fall into default, which is zone 1. Example: with five groups, an
                      // unknown number ends with i equal to 5 and is counted in zone 1.
                      switch (i) {
                        case 1:
                            fragment.sums[1] = fragment.sums[1] + nFreq;

                            fragment.addNumberCell(zoneRow2, num, Integer.toString(nFreq), hot, cold, flag);
                            count2 = count2 + 1;
                            // A row is attached once it holds fragment.columns cells, and a fresh
                            // one is started. Rows left partly filled are attached after the loop.
                            if ((count2 % fragment.columns) == 0) {
                              fragment.binding.zone2Table.addView(zoneRow2);
                              zoneRow2 = new TableRow(fragment.activity);
                            }
                          break;
                        case 2:
                            fragment.sums[2] = fragment.sums[2] + nFreq;
                            fragment.addNumberCell(zoneRow3, num, Integer.toString(nFreq), hot, cold, flag);
                            count3 = count3 + 1;
                            if ((count3 % fragment.columns) == 0) {
                                fragment.binding.zone3Table.addView(zoneRow3);
                                zoneRow3 = new TableRow(fragment.activity);
                            }
                          break;
                        case 3:
                            fragment.sums[3] = fragment.sums[3] + nFreq;
                            fragment.addNumberCell(zoneRow4, num, Integer.toString(nFreq), hot, cold, flag);
                            count4 = count4 + 1;
                            if ((count4 % fragment.columns) == 0) {
                                fragment.binding.zone4Table.addView(zoneRow4);
                                zoneRow4 = new TableRow(fragment.activity);
                            }
                          break;
                        case 4:
                            fragment.sums[4] = fragment.sums[4] + nFreq;
                            fragment.addNumberCell(zoneRow5, num, Integer.toString(nFreq), hot, cold, flag);
                            count5 = count5 + 1;
                            if ((count5 % fragment.columns) == 0) {
                                fragment.binding.zone5Table.addView(zoneRow5);
                                zoneRow5 = new TableRow(fragment.activity);
                            }
                          break;
                        default:
                            fragment.sums[0] = fragment.sums[0] + nFreq;
                            fragment.addNumberCell(zoneRow1, num, Integer.toString(nFreq), hot, cold, flag);
                            count1 = count1 + 1;
                            if ((count1 % fragment.columns) == 0) {
                                fragment.binding.zone1Table.addView(zoneRow1);
                                zoneRow1 = new TableRow(fragment.activity);
                            }
                      }
                    }
                    // Each zone's last row is attached here even when it is empty. With columns 6
                    // and 18 numbers in a zone, the loop adds three full rows and this adds a
                    // fourth, empty one.
                    fragment.binding.zone1Table.addView(zoneRow1);
                    fragment.binding.zone2Table.addView(zoneRow2);
                    fragment.binding.zone3Table.addView(zoneRow3);
                    fragment.binding.zone4Table.addView(zoneRow4);
                    fragment.binding.zone5Table.addView(zoneRow5);
                    // Summary row for each zone
                    for (i = 0; i < 5; i++) {
                      TableRow ttr = trList.get(i);
                      int zoneTotal = fragment.sums[i];
                      LinearLayout.LayoutParams numberLParams =
                          new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                      numberLParams.gravity = Gravity.CENTER_VERTICAL;
                      LinearLayout columnRow = new LinearLayout(fragment.activity);
                      TableRow.LayoutParams cParams = new TableRow.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                      cParams.setMargins(fragment.margin, fragment.margin, fragment.margin, fragment.margin);
                      cParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                      // The span covers all number columns, so the summary stretches across the
                      // zone table.
                      cParams.span = fragment.columns ;
                      columnRow.setLayoutParams(cParams);
                      columnRow.setOrientation(LinearLayout.HORIZONTAL);
                      TextView totalHeader = (TextView) fragment.inflater.inflate(
                          R.layout.label_medium, fragment.container, false);
                      totalHeader.setPadding(fragment.margin, 0, fragment.margin, 0);
                      totalHeader.setGravity(Gravity.CENTER);
                      totalHeader.setLayoutParams(numberLParams);
                      totalHeader.setText(fragment.getResources().getString(R.string.NumberAnalysisSubtitle));
                      totalHeader.setTextColor(fragment.textColor);
                      totalHeader.setTypeface(Typeface.DEFAULT);
                      // Each summary row reads: subtitle, first ball of the range, dash, last
                      // ball, total label, and the total in bold.
                      columnRow.addView(totalHeader);
                      // Zone range: first and last number
                      int zgWidth = fragment.ballSize / 2;
                        LinearLayout lv = new LinearLayout(fragment.activity);
                        lv.setGravity(Gravity.CENTER);
                        lv.setOrientation(LinearLayout.HORIZONTAL);
                      ImageView nBall1 = new ImageView(fragment.activity);
                      // Zone ranges are fixed blocks of 18, whatever zoneGroups holds: i 0 shows 1
                      // to 18 and i 4 shows 73 to 90.
                      nBall1.setImageDrawable(fragment.createDigitDrawable(
                          String.format(Locale.getDefault(), "%01d", (18 * i) + 1),
                          fragment.ballColor));
                      nBall1.setLayoutParams(new LinearLayout.LayoutParams(zgWidth, zgWidth));
                        lv.addView(nBall1);
                        TextView dashText = (TextView) fragment.inflater.inflate(
                            R.layout.label_medium, fragment.container, false);
                        dashText.setPadding(fragment.margin, 0, fragment.margin, 0);
                        dashText.setGravity(Gravity.CENTER);
                        dashText.setText("-");
                        dashText.setTextColor(fragment.textColor);
                        dashText.setTypeface(Typeface.DEFAULT);
                        lv.addView(dashText);
                      ImageView nBall2 = new ImageView(fragment.activity);
                      nBall2.setImageDrawable(fragment.createDigitDrawable(
                          String.format(Locale.getDefault(), "%01d", 18 * (i + 1)),
                          fragment.ballColor));
                      LinearLayout.LayoutParams nbParams =
                          new LinearLayout.LayoutParams(zgWidth, zgWidth);
                      nbParams.gravity = Gravity.CENTER;
                      nBall2.setLayoutParams(nbParams);
                        lv.addView(nBall2);
                        columnRow.addView(lv);
                        // When li is null, the inflater is fetched again from getLayoutInflater().
                        LayoutInflater li = fragment.getLayoutInflater();
                        if (li == null) {
                          li = fragment.getLayoutInflater();
                        }
                        TextView totalHeader2 = (TextView) li.inflate(
                            R.layout.label_medium, fragment.container, false);
                        totalHeader2.setGravity(Gravity.CENTER);
                        totalHeader2.setPadding(fragment.margin, 0, fragment.margin, 0);
                        totalHeader2.setText(fragment.getResources().getString(R.string.NumberAnalysisTotalDrawinZone));
                        totalHeader2.setLayoutParams(numberLParams);
                        totalHeader2.setTextColor(fragment.textColor);
                        totalHeader2.setTypeface(Typeface.DEFAULT);
                        columnRow.addView(totalHeader2);
                        li = fragment.getLayoutInflater();
                        if (li == null) {
                          li = fragment.getLayoutInflater();
                        }
                        TextView totalHeaderCol2 = (TextView) li.inflate(
                            R.layout.label_medium, fragment.container, false);
                        totalHeaderCol2.setGravity(Gravity.CENTER);
                        totalHeaderCol2.setPadding(fragment.margin, 0, fragment.margin, 0);
                        totalHeaderCol2.setTextColor(fragment.textColor);
                        totalHeaderCol2.setLayoutParams(numberLParams);
                        totalHeaderCol2.setTypeface(Typeface.DEFAULT_BOLD);
                        // The total is the sum of frequencies, not a count of numbers in the zone.
                        totalHeaderCol2.setText(String.valueOf(zoneTotal));
                        columnRow.addView(totalHeaderCol2);

                        ttr.addView(columnRow);


                    }

                  }
            }
          }
        }
        break;
      case 0:
        NumberAnalysisFragment fragment = (NumberAnalysisFragment) target;
        if (fragment.activity != null) {
          MyApp.showSnackbar(fragment.activity, NumberAnalysisFragment.noDataMessage);
        }
        break;
      default:
        super.handleMessage(message);
        break;
    }
    // Hidden after every what, including what 0 and unknown messages.
    NumberBinding binding = ((NumberAnalysisFragment) target).binding;
    if (binding != null) {
      binding.progressBar.setVisibility(ProgressBar.INVISIBLE);
    }
  }

  /**
   * Fills the latest-draw view from a list of PrizeDetails: date, draw number, three prize tables
   * and the row of drawn balls. Each entry clears and rewrites the same views, so when there are
   * several entries only the last stays on screen.
   */
  private void handlePrizeMessage(Message message) {

    switch (message.what) {
      case 1:
        // Logging happens only when LatestFragment.DEBUG is set.
        if (LatestFragment.DEBUG) {
          Log.d("LatestFragment", "requestHandler:REQUEST_SUCCESS");
        }
        Object obj = message.obj;
        if (Objects.nonNull(obj)) {
              List<PrizeDetails> pList = (List<PrizeDetails>) obj;
            // An empty list renders nothing, but the progress bar is still hidden below.
            if (!pList.isEmpty()) {
            LatestFragment latestFragment = (LatestFragment) target;
          if (latestFragment.activity != null) {
              for (PrizeDetails prize : pList) {
                if (latestFragment.activity != null) {
                  if (latestFragment.binding != null) {
                    // colorTexts holds one colour per column of a prize row. It is grey for every
                    // header row and is switched to text, red, text for the data rows that follow.
                    int[] colorTexts = new int[3];
                    colorTexts[0] = colorTexts[1] = colorTexts[2] = latestFragment.greyTextColor;
                    latestFragment.binding.dateView.setGravity(Gravity.END);
                    String displayDate =
                        latestFragment.app.formatDrawDate(prize.drawDate);
                    // If formatDrawDate returns null, the raw drawDate is shown instead.
                    if (displayDate != null) {
                      latestFragment.binding.dateView.setText(displayDate);
                    } else {
                      latestFragment.binding.dateView.setText(prize.drawDate);
                    }
                    latestFragment.binding.drawNoView.setGravity(Gravity.END);
                    latestFragment.binding.drawNoView.setText(prize.drawNo);
                    // Set the Prize Table that will show all the prize range
                    latestFragment.binding.prizeTable.removeAllViews();
                    // Prize Table Header
                    latestFragment.addPrizeRow(latestFragment.getResources().getString(R.string.prizeGroup),
                        latestFragment.getResources().getString(R.string.perWinnerPrize),
                        latestFragment.getResources().getString(R.string.noOfWinners), latestFragment.binding.prizeTable,
                        colorTexts, latestFragment.altRowColor);

                    colorTexts[0] = colorTexts[2] = latestFragment.textColor;
                    colorTexts[1] = latestFragment.redTextColor;
                    String prizeCategory;
                    // When updated equals "0", each of the three tables gets a grey header and a
                    // not-available row. Otherwise each gets its category rows from the matching
                    // prize and winner fields.
                    if (prize.updated.equals("0")) {
                        // Not yet completed.
                        // Box Prize
                        latestFragment.addHeaderRow(latestFragment.binding.prizeTable, latestFragment.getString(R.string.msg_notyetavailable));
                        // Super Lotto Prize
                        latestFragment.binding.superLottoTable.removeAllViews();
                        // Prize Table Header
                        colorTexts[0] = latestFragment.greyTextColor;
                        colorTexts[1] = latestFragment.greyTextColor;
                        colorTexts[2] = latestFragment.greyTextColor;
                        latestFragment.addPrizeRow(latestFragment.getResources().getString(R.string.prizeGroup),
                            latestFragment.getResources().getString(R.string.perWinnerPrize),
                            latestFragment.getResources().getString(R.string.noOfWinners), latestFragment.binding.superLottoTable,
                            colorTexts, latestFragment.altRowColor);
                        latestFragment.addHeaderRow(latestFragment.binding.superLottoTable, latestFragment.getString(R.string.msg_notyetavailable));
                        // Super Star Prize
                        latestFragment.binding.superStarTable.removeAllViews();
                        // Prize Table Header
                        colorTexts[0] = latestFragment.greyTextColor;
                        colorTexts[1] = latestFragment.greyTextColor;
                        colorTexts[2] = latestFragment.greyTextColor;
                        latestFragment.addPrizeRow(latestFragment.getResources().getString(R.string.prizeGroup),
                            latestFragment.getResources().getString(R.string.perWinnerPrize),
                            latestFragment.getResources().getString(R.string.noOfWinners), latestFragment.binding.superStarTable,
                            colorTexts, latestFragment.altRowColor);
                        latestFragment.addHeaderRow(latestFragment.binding.superStarTable, latestFragment.getString(R.string.msg_notyetavailable));
                      } else {
                        // Box Prize
                        prizeCategory = latestFragment.getString(R.string.lblWinBoxPrize);
                        // The prize table's header was added before the branch, so only its data
                        // rows are added here. The other two tables are cleared and given their
                        // own header first.
                        latestFragment.addPrizeRows(prizeCategory, prize.winboxPrize, prize.winboxWinner,
                            latestFragment.binding.prizeTable, colorTexts);
                        // Super Lotto Prize
                        latestFragment.binding.superLottoTable.removeAllViews();
                        // Prize Table Header
                        colorTexts[0] = latestFragment.greyTextColor;
                        colorTexts[1] = latestFragment.greyTextColor;
                        colorTexts[2] = latestFragment.greyTextColor;
                        latestFragment.addPrizeRow(latestFragment.getResources().getString(R.string.prizeGroup),
                            latestFragment.getResources().getString(R.string.perWinnerPrize),
                            latestFragment.getResources().getString(R.string.noOfWinners), latestFragment.binding.superLottoTable,
                            colorTexts, latestFragment.altRowColor);
                        colorTexts[0] = colorTexts[2] = latestFragment.textColor;
                        colorTexts[1] = latestFragment.redTextColor;
                        prizeCategory = latestFragment.getString(R.string.lblSuperLottoPrize);
                        latestFragment.addPrizeRows(prizeCategory, prize.superenalottoPrize, prize.superenalottoWinner,
                            latestFragment.binding.superLottoTable, colorTexts);

                        // Super Star Prize
                        latestFragment.binding.superStarTable.removeAllViews();
                        // Prize Table Header
                        colorTexts[0] = latestFragment.greyTextColor;
                        colorTexts[1] = latestFragment.greyTextColor;
                        colorTexts[2] = latestFragment.greyTextColor;
                        latestFragment.addPrizeRow(latestFragment.getResources().getString(R.string.prizeGroup),
                            latestFragment.getResources().getString(R.string.perWinnerPrize),
                            latestFragment.getResources().getString(R.string.noOfWinners), latestFragment.binding.superStarTable,
                            colorTexts, latestFragment.altRowColor);
                        colorTexts[0] = colorTexts[2] = latestFragment.textColor;
                        colorTexts[1] = latestFragment.redTextColor;
                        prizeCategory = latestFragment.getString(R.string.lblSuperStarPrize);
                        latestFragment.addPrizeRows(prizeCategory, prize.superstarPrize, prize.superstarWinner,
                            latestFragment.binding.superStarTable, colorTexts);
                      }
                      // Re-create the ball images
                      latestFragment.binding.numbersTable.removeAllViews();
                      // The ball row is rebuilt for each entry: six "A" balls, the jolly as "B"
                      // and the superstar as "C", which is the only call passed true.
                      TableRow ballRow = new TableRow(latestFragment.activity);
                      TableRow.LayoutParams lParams = new TableRow.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                      lParams.setMargins(latestFragment.allMargin, latestFragment.allMargin, latestFragment.allMargin, 0);
                      lParams.gravity = Gravity.CENTER_HORIZONTAL;
                      ballRow.setLayoutParams(lParams);
                      // Add the Six numbers Balls
                      latestFragment.addBallImage(ballRow, prize.no1, "A", false);
                      latestFragment.addBallImage(ballRow, prize.no2, "A", false);
                      latestFragment.addBallImage(ballRow, prize.no3, "A", false);
                      latestFragment.addBallImage(ballRow, prize.no4, "A", false);
                      latestFragment.addBallImage(ballRow, prize.no5, "A", false);
                      latestFragment.addBallImage(ballRow, prize.no6, "A", false);
                      // Add the Bonus Ball
                      latestFragment.addBallImage(ballRow, prize.jolly, "B", false);
                      // Add the SuperStar Number
                      latestFragment.addBallImage(ballRow, prize.superstar, "C", true);
                      // Add the BallRow to the Table
                      latestFragment.binding.numbersTable.addView(ballRow);
                    }
                }
              }
            }
          }
        }
        break;
      case 0:
        if (LatestFragment.DEBUG) {
          Log.d("LatestFragment", "requestHandler:REQUEST_FAIL");
        }
        // The failure message is shown only while the fragment still has an activity.
        LatestFragment fragment = (LatestFragment) target;
        if (fragment.activity != null) {
          MyApp.showSnackbar(fragment.activity, fragment.noDataMessage);
        }
        break;
      default:
        super.handleMessage(message);
        break;
    }

    // Hidden after every what, so the spinner stops even when no prize was rendered.
    LatestBinding binding = ((LatestFragment) target).binding;
    if (binding != null) {
      binding.progressBar.setVisibility(ProgressBar.INVISIBLE);
    }

  }

}
