/*
 * Declares add, remove and delete of a Disposable, each returning a boolean.
 */
package rx.disposables;

import io.reactivex.disposables.Disposable;

public interface DisposableContainer {

    boolean add(Disposable d);

    boolean remove(Disposable d);

    boolean delete(Disposable d);
}
