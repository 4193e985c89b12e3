package rx.disposables;

import io.reactivex.disposables.Disposable;

/**
 * Represents a callback to be invoked with a Disposable.
 *
 */
@FunctionalInterface
public interface DisposableConsumer {

    /**
     * Accepts a Disposable.
     * @param t the Disposable
     */
    void accept(Disposable t);

}
