/*
 * Adapts an RxJava Cancellable to Disposable: dispose swaps the held Cancellable for null, and a
 * null reference means disposed.
 */
package rx.disposables;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;

public final class SubscriptionDisposable extends AtomicReference<Cancellable> implements Disposable {
    private static final long serialVersionUID = 5718521705281392066L;

    /**
     * Passing null creates an instance that already reports disposed.
     */
    public SubscriptionDisposable(Cancellable subscription) {
        super(subscription);
    }

    @Override
    public void dispose() {
        if (get() != null) {
            // getAndSet hands the Cancellable to only one of several racing dispose calls, so
            // cancel runs at most once.
            Cancellable d = getAndSet(null);
            if (d != null) {
                try {
                    // Exceptions from cancel are handed to Exceptions.throwIfFatal and
                    // RxJavaPlugins.onError and are not rethrown.
                    d.cancel();
                } catch (Exception ex) {
                    io.reactivex.exceptions.Exceptions.throwIfFatal(ex);
                    io.reactivex.plugins.RxJavaPlugins.onError(ex);
                }
            }
        }
    }

    @Override
    public boolean isDisposed() {
        return get() == null;
    }
}
