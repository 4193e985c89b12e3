/*
 * Base for Maybe operators that wrap a single upstream MaybeSource: subclasses subscribe to source
 * in subscribeActual, and source() returns it through the HasUpstreamMaybeSource interface.
 */
package rx.operator;

import io.reactivex.internal.fuseable.HasUpstreamMaybeSource;

import io.reactivex.Maybe;

import io.reactivex.MaybeSource;

public abstract class AbstractSourceOperator<T, R> extends Maybe<R> implements HasUpstreamMaybeSource<T> {
    public final MaybeSource<T> source;

    public AbstractSourceOperator(MaybeSource<T> source) {
        this.source = source;
    }

    @Override
    public final MaybeSource<T> source() {
        return source;
    }
}
