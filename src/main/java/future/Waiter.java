package future;

/**
 * A thread waiting on a future, linked to the next waiter.
 */
public final class Waiter {
  /**
   * Has no thread; it is recognized only by identity.
   */
  public static final Waiter TOMBSTONE = new Waiter(0);

  public volatile Thread thread;
  public volatile Waiter next;

  /** Constructor for {@link #TOMBSTONE}; leaves the thread unset. */
  public Waiter(int unused) {}

  /**
   * Stores the creating thread through AbstractFuture.helper, so helper must be set before any
   * Waiter is built.
   */
  public Waiter() {

    AbstractFuture.helper.putThread(this, Thread.currentThread());
  }
}
