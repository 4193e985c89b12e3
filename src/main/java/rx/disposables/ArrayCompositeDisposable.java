package rx.disposables;

import java.util.concurrent.atomic.AtomicReferenceArray;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

/**
 * A composite that holds onto a fixed number of Disposable instances.
 *
 */
public final class ArrayCompositeDisposable extends AtomicReferenceArray<Disposable> implements Disposable {

    private static final long serialVersionUID = 2746389416410565408L;

    /**
     * Construct with the given size.
     * @param capacity the size of the container which can't change
     */
    public ArrayCompositeDisposable(int capacity) {
        super(capacity);
    }

    @Override
    public void dispose() {
        // Slot 0 doubles as the disposed flag, which isDisposed reads. A capacity of 0 makes
        // get(0) throw IndexOutOfBoundsException.
        if (get(0) != DisposableHelper.DISPOSED) {
            for (int i = 0, n = length(); i < n; i++) {
                Disposable o = get(i);
                if (o != DisposableHelper.DISPOSED) {
                    // getAndSet marks the slot and takes its old value in one step, so each
                    // resource is disposed once even under concurrent dispose calls. Null slots
                    // are only marked.
                    o = getAndSet(i, DisposableHelper.DISPOSED);
                    if (o != DisposableHelper.DISPOSED && o != null) {
                        o.dispose();
                    }
                }
            }
        }
    }

    @Override
    public boolean isDisposed() {
        return get(0) == DisposableHelper.DISPOSED;
    }

    /**
     * Set the resource at the given index and dispose the old if any.
     * @param index the position to set
     * @param resource the resource to store
     * @return true if successful, false if the container has been disposed
     */
    public boolean setResource(int index, Disposable resource) {
        for (;;) {
            Disposable o = get(index);
            // Once disposed, an incoming resource is disposed at once and the slot stays DISPOSED.
            // The resource must not be null here.
            if (o == DisposableHelper.DISPOSED) {
                resource.dispose();
                return false;
            }
            // A failed swap means another thread changed the slot, so the loop rereads it. The old
            // value is disposed only after this call owns the swap.
            if (compareAndSet(index, o, resource)) {
                if (o != null) {
                    o.dispose();
                }
                return true;
            }
        }
    }

    /**
     * Replace the resource at the given index but don't dispose the old one.
     * @param index the position to set
     * @param resource the new resource
     * @return the old resource or null if the container has been disposed
     */
    public Disposable replaceResource(int index, Disposable resource) {
        for (;;) {
            Disposable o = get(index);
            if (o == DisposableHelper.DISPOSED) {
                resource.dispose();
                return null;
            }
            if (compareAndSet(index, o, resource)) {
                // The old resource is returned undisposed, and the caller becomes responsible for
                // it.
                return o;
            }
        }
    }
}
