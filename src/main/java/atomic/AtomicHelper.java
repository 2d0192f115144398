/*
 * Lets AbstractFuture use one set of atomic operations whatever implementation it picks when the
 * class loads. Each cas method returns true only when the field still held expect and now holds
 * update.
 */
package atomic;

import future.AbstractFuture;
import future.Listener;
import future.Waiter;

/**
 * The atomic operations an {@link AbstractFuture} needs on its own fields and on its waiters:
 * plain stores of a waiter's thread and next link, and compare-and-set of the future's waiters,
 * listeners and value, comparing by identity.
 */
public abstract class AtomicHelper {
  public abstract void putThread(Waiter waiter, Thread newValue);

  public abstract void putNext(Waiter waiter, Waiter newValue);

  public abstract boolean casWaiters(AbstractFuture future, Waiter expect, Waiter update);

  public abstract boolean casListeners(AbstractFuture future, Listener expect, Listener update);

  public abstract boolean casValue(AbstractFuture future, Object expect, Object update);
}
