package rx.disposables;

import io.reactivex.disposables.Disposable;

/**
 * Represents a callback to be invoked with a Disposable.
 *
 */
@xe.e_2
public interface DisposableConsumer {

    /**
     * Accepts a Disposable.
     * @param t the Disposable
     */
    void accept(Disposable t);

}
