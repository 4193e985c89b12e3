package rx.disposables;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

/**
 * Represents a disposable resource which can be updated/replaced atomically.
 */
public final class AtomicDisposable extends AtomicReference<Disposable> implements Disposable {

    private static final long serialVersionUID = -754898800686245608L;

    /**
     * Constructs an empty AtomicDisposable.
     */
    public AtomicDisposable() {
        // nothing to do
    }

    /**
     * Constructs an AtomicDisposable with the initial disposable provided.
     * @param initialDisposable the initial disposable, null is allowed
     */
    public AtomicDisposable(Disposable initialDisposable) {
        // lazySet is enough here because the instance is not yet visible to other threads during
        // construction.
        lazySet(initialDisposable);
    }

    @Override
    public void dispose() {
        // Swaps in the DISPOSED marker and disposes the previous value. After that, update and
        // replace dispose whatever they are given and return false.
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        // Only the DISPOSED marker counts, so an empty (null) holder is not disposed.
        return DisposableHelper.isDisposed(get());
    }

    /**
     * Replaces the current Disposable with the given new Disposable.
     * @param newDisposable the new Disposable, can be null
     * @return true if successful, false if the AtomicDisposable has been disposed
     */
    public boolean update(Disposable newDisposable) {
        // The previous Disposable is disposed on success.
        return DisposableHelper.set(this, newDisposable);
    }

    /**
     * Replaces the current disposable with the new Disposable without disposing the old one.
     * @param newDisposable the disposable to set, can be null
     * @return true if successful, false if the AtomicDisposable has already been disposed
     */
    public boolean replace(Disposable newDisposable) {
        // The previous Disposable is left undisposed, and the caller keeps ownership of it.
        return DisposableHelper.replace(this, newDisposable);
    }
}
