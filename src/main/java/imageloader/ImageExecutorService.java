/*
 * A fixed-size pool with an unbounded queue, so submits never block and are never rejected for
 * capacity. Only the thread count changes while the app runs.
 */
package imageloader;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The hunters' thread pool. It starts with three threads; the dispatcher sets the count from the
 * connection type when the network changes.
 */
public final class ImageExecutorService extends ThreadPoolExecutor {
  public ImageExecutorService() {
    super(3, 3, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
  }

  /**
   * Going from 3 to 4 sets the maximum first, and going from 4 to 2 sets the core first. Either
   * way core stays at or below the maximum at every step.
   */
  public void setThreadCount(int threadCount) {
    // The core size may never exceed the maximum, so the order depends on the direction.
    if (threadCount > getMaximumPoolSize()) {
      setMaximumPoolSize(threadCount);
      setCorePoolSize(threadCount);
    } else {
      setCorePoolSize(threadCount);
      setMaximumPoolSize(threadCount);
    }
  }
}
