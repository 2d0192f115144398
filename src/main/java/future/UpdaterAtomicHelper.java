/*
 * Implements the AtomicHelper operations with AtomicReferenceFieldUpdater instances passed to the
 * constructor, one per field: a waiter's thread and next links, and a future's waiters, listeners
 * and value. The put methods use lazySet, an ordered write that other threads may see later than a
 * plain volatile write would become visible. Each cas method loops on compareAndSet and reports
 * failure only once a fresh read shows the field holds something other than the expected value.
 */
package future;

import atomic.AtomicHelper;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/** {@link AtomicHelper} based on {@link AtomicReferenceFieldUpdater}. */
public final class UpdaterAtomicHelper extends AtomicHelper {
  /**
   * Each updater is used exactly as supplied; the class neither checks nor builds them.
   */
  public final AtomicReferenceFieldUpdater<Waiter, Thread> waiterThreadUpdater;
  public final AtomicReferenceFieldUpdater<Waiter, Waiter> waiterNextUpdater;
  public final AtomicReferenceFieldUpdater<AbstractFuture, Waiter> waiterUpdater;
  public final AtomicReferenceFieldUpdater<AbstractFuture, Listener> listenersUpdater;
  public final AtomicReferenceFieldUpdater<AbstractFuture, Object> valueUpdater;

  public UpdaterAtomicHelper(
      AtomicReferenceFieldUpdater<Waiter, Thread> waiterThreadUpdater,
      AtomicReferenceFieldUpdater<Waiter, Waiter> waiterNextUpdater,
      AtomicReferenceFieldUpdater<AbstractFuture, Waiter> waiterUpdater,
      AtomicReferenceFieldUpdater<AbstractFuture, Listener> listenersUpdater,
      AtomicReferenceFieldUpdater<AbstractFuture, Object> valueUpdater) {
    this.waiterThreadUpdater = waiterThreadUpdater;
    this.waiterNextUpdater = waiterNextUpdater;
    this.waiterUpdater = waiterUpdater;
    this.listenersUpdater = listenersUpdater;
    this.valueUpdater = valueUpdater;
  }

  @Override
  public final void putThread(Waiter waiter, Thread newValue) {
    waiterThreadUpdater.lazySet(waiter, newValue);
  }

  @Override
  public final void putNext(Waiter waiter, Waiter newValue) {
    waiterNextUpdater.lazySet(waiter, newValue);
  }

  @Override
  public final boolean casWaiters(AbstractFuture future, Waiter expect, Waiter update) {
    // Retry while the field still holds the expected value.
    while (!waiterUpdater.compareAndSet(future, expect, update)) {
      // A failed compareAndSet followed by a read that still returns expect means the field
      // matches again by the time of the read, so the attempt is repeated instead of being
      // reported as lost; false comes back only when that read sees a different reference.
      if (waiterUpdater.get(future) != expect) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final boolean casListeners(AbstractFuture future, Listener expect, Listener update) {
    // Retry while the field still holds the expected value.
    while (!listenersUpdater.compareAndSet(future, expect, update)) {
      if (listenersUpdater.get(future) != expect) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final boolean casValue(AbstractFuture future, Object expect, Object update) {
    // Retry while the field still holds the expected value.
    while (!valueUpdater.compareAndSet(future, expect, update)) {
      if (valueUpdater.get(future) != expect) {
        return false;
      }
    }
    return true;
  }
}
