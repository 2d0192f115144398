/*
 * Implements the AtomicHelper operations with plain field access and the future's own monitor.
 * Each cas method locks the given future, compares the field with the expected value by reference
 * (==), and writes the update only on a match. putThread and putNext write the waiter's volatile
 * fields directly, with no lock.
 */
package future;

import atomic.AtomicHelper;

/** {@link AtomicHelper} that synchronizes on the future itself. */
public final class SynchronizedAtomicHelper extends AtomicHelper {
    public SynchronizedAtomicHelper() {
    }

    @Override
    public final void putThread(Waiter waiter, Thread newValue) {
      waiter.thread = newValue;
    }

    @Override
    public final void putNext(Waiter waiter, Waiter newValue) {
      waiter.next = newValue;
    }

    @Override
    public final boolean casWaiters(
        AbstractFuture future, Waiter expect, Waiter update) {
      // The compare and write are atomic only with respect to other code that also locks this same
      // future; an equal but distinct object does not count as a match.
      synchronized (future) {
        if (future.waiters == expect) {
          future.waiters = update;
          return true;
        }
        return false;
      }
    }

    @Override
    public final boolean casListeners(AbstractFuture future, Listener expect, Listener update) {
      synchronized (future) {
        if (future.listeners == expect) {
          future.listeners = update;
          return true;
        }
        return false;
      }
    }

    @Override
    public final boolean casValue(AbstractFuture future, Object expect, Object update) {
      synchronized (future) {
        if (future.value == expect) {
          future.value = update;
          return true;
        }
        return false;
      }
    }
}
