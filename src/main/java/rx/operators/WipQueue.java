/*
 * Base for QueueDisposable types that are also an AtomicInteger; offer is final and always throws
 * UnsupportedOperationException.
 */
package rx.operators;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.internal.fuseable.QueueDisposable;

/**
 * @param <T> the value type
 */
public abstract class WipQueue<T> extends AtomicInteger implements QueueDisposable<T> {

    @Override
    public final boolean offer(T o) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
