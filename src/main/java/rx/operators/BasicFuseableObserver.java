package rx.operators;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.fuseable.QueueDisposable;
import io.reactivex.internal.fuseable.QueueFuseable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.Observer;

/**
 * Abstract base class for observers which bridge the source type T and the
 * output type R and support fusion with QueueDisposables.
 *
 * @param <T> the source value type
 * @param <R> the output value type
 */
public abstract class BasicFuseableObserver<T, R> implements Observer<T>, QueueDisposable<R> {

    protected final Observer<? super R> downstream;

    /**
     * The subscription from the upstream.
     */
    protected Disposable upstream;

    /**
     * The upstream's QueueDisposable if not null.
     */
    protected QueueDisposable<T> queue;

    /**
     * Flag indicating no further onXXX event should be accepted.
     */
    protected boolean done;

    /**
     * Indicates the fusion mode of the (leaf) source.
     */
    protected int fusionMode;

    /**
     * Construct a BasicFuseableObserver by wrapping the given child Observer.
     * @param downstream the downstream's Observer that gets the values
     */
    public BasicFuseableObserver(Observer<? super R> downstream) {
        this.downstream = downstream;
    }

    /**
     * Override this only if you need to perform some work before the child is subscribed.
     *
     * @return true if the downstream {@link Observer#onSubscribe} and {@link #afterDownstream()}
     * should be called right away, false to skip both
     * @see #afterDownstream()
     */
    protected boolean beforeDownstream() {
        return true;
    }

    /**
     * Override this if you must do post processing after the downstream's onSubscribe().
     *
     * @see #beforeDownstream()
     */
    protected void afterDownstream() {
        // empty
    }

    @Override
    public final void onSubscribe(Disposable upstream) {
        // Only when validate accepts the incoming Disposable is it stored and the downstream
        // subscribed.
        if (DisposableHelper.validate(this.upstream, upstream)) {
            this.upstream = upstream;
            // A queue-capable upstream is kept, so fusion requests and isEmpty or clear can go
            // straight to it.
            if (upstream instanceof QueueDisposable) {
                this.queue = (QueueDisposable<T>)upstream;
            }

            if (beforeDownstream()) {

                // The downstream receives this observer, not the upstream, so its dispose and
                // queue calls pass through here.
                downstream.onSubscribe(this);

                afterDownstream();
            }
        }
    }

    @Override
    public void onError(Throwable t) {
        // An error after termination cannot go downstream, so it goes to the global error handler
        // instead of being lost.
        if (done) {
            RxJavaPlugins.onError(t);
            return;
        }
        done = true;
        downstream.onError(t);
    }

    @Override
    public void onComplete() {
        // A repeated completion is ignored without any report.
        if (done) {
            return;
        }
        done = true;
        downstream.onComplete();
    }

    @Override
    public void dispose() {
        upstream.dispose();
    }

    /**
     * Reports an upstream error: rethrows fatal errors, disposes the upstream
     * and calls {@link #onError(Throwable)}.
     *
     * @param e the exception to report
     */
    protected final void fail(Throwable e) {
        // Fatal errors are rethrown at once; any other error disposes the upstream before the
        // stream is ended through onError.
        Exceptions.throwIfFatal(e);
        upstream.dispose();
        onError(e);
    }

    @Override
    public boolean isEmpty() {
        // queue is null unless the upstream was a QueueDisposable, so this call depends on that.
        return queue.isEmpty();
    }

    @Override
    public void clear() {
        queue.clear();
    }

    /**
     * Calls the upstream's requestFusion method with the mode unless bit 4 of the
     * mode is set, and saves a non-zero established mode in {@link #fusionMode}.
     * @param mode the fusion mode requested
     * @return the established fusion mode, 0 if none
     */
    protected final int requestUpstreamFusion(int mode) {
        QueueFuseable<T> qs = queue;
        // With bit 4 set, nothing is asked of the upstream and 0 is returned. For example, mode 3
        // is passed on (3 & 4 is 0), but mode 7 returns 0.
        if (qs != null && (mode & 4) == 0) {
            int m = qs.requestFusion(mode);
            // A refused request (0) leaves any earlier fusionMode unchanged.
            if (m != 0) {
                fusionMode = m;
            }
            return m;
        }
        return 0;
    }

    @Override
    public final boolean offer(R value) {
        // This queue view cannot be offered to; offer always throws.
        throw new UnsupportedOperationException("Should not be called!");
    }
}
