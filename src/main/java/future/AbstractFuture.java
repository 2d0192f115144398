/*
 * Chooses once, when the class loads, how the shared helper changes a future's three volatile
 * fields, and holds those fields for every subclass.
 */
package future;

import atomic.AtomicHelper;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * The state of a future that the atomic helpers change: the head of its waiter stack, the head
 * of its listener list and its value. The fields are volatile because the field updaters of
 * {@link UpdaterAtomicHelper} require it.
 */
public abstract class AbstractFuture {
  /**
   * Field updaters when the runtime allows them; otherwise every compare-and-set synchronizes
   * on the future.
   */
  public static final AtomicHelper helper;

  static {
    // Building the updaters looks up the named fields reflectively. If the runtime refuses, the
    // lock-based helper is used instead. Either way helper is assigned exactly once.
    AtomicHelper chosen;
    try {
      chosen = new UpdaterAtomicHelper(
          AtomicReferenceFieldUpdater.newUpdater(Waiter.class, Thread.class, "thread"),
          AtomicReferenceFieldUpdater.newUpdater(Waiter.class, Waiter.class, "next"),
          AtomicReferenceFieldUpdater.newUpdater(AbstractFuture.class, Waiter.class, "waiters"),
          AtomicReferenceFieldUpdater.newUpdater(AbstractFuture.class, Listener.class, "listeners"),
          AtomicReferenceFieldUpdater.newUpdater(AbstractFuture.class, Object.class, "value"));
    } catch (RuntimeException | Error e) {
      chosen = new SynchronizedAtomicHelper();
    }
    helper = chosen;
  }

  public volatile Waiter waiters;
  public volatile Listener listeners;
  public volatile Object value;
}
