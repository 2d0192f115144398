package future;

/**
 * A listener registered on an {@link AbstractFuture}. The atomic helpers only swap the head of
 * the future's listener list, comparing by identity.
 */
public final class Listener {}
