/*
 * Maybe operator that turns chosen upstream errors into completion. Each subscriber gets its own
 * OnErrorCompleteObserver, which passes success and completion straight through and tests each
 * error with the predicate. True sends onComplete downstream, false forwards the original error,
 * and a predicate that throws sends both errors combined. Dispose and isDisposed go through the
 * wrapper to the upstream Disposable.
 */
package rx.operator;

import io.reactivex.functions.Predicate;

import io.reactivex.disposables.Disposable;

import io.reactivex.exceptions.CompositeException;

import io.reactivex.exceptions.Exceptions;

import io.reactivex.MaybeObserver;

import io.reactivex.MaybeSource;

import io.reactivex.internal.disposables.DisposableHelper;

public final class OnErrorCompleteObservable<T> extends AbstractSourceOperator<T, T> {

    public final Predicate<? super Throwable> predicate;

    public OnErrorCompleteObservable(MaybeSource<T> source, Predicate<? super Throwable> predicate) {
        super(source);
        this.predicate = predicate;
    }


    @Override
    public void subscribeActual(MaybeObserver<? super T> observer) {

        // A new observer per subscription, so the upstream field is never shared between
        // subscribers.
        source.subscribe(new OnErrorCompleteObserver<T>(observer, predicate));
    }

    public static final class OnErrorCompleteObserver<T> implements MaybeObserver<T>, Disposable {

        public final MaybeObserver<? super T> downstream;
        public final Predicate<? super Throwable> predicate;
        public Disposable upstream;

        public OnErrorCompleteObserver(MaybeObserver<? super T> observer,
                                       Predicate<? super Throwable> predicate) {
            this.downstream = observer;
            this.predicate = predicate;
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // validate disposes and rejects a second onSubscribe once upstream is set, so only the
            // first passes; downstream then receives this wrapper, so its dispose reaches
            // upstream.
            if (DisposableHelper.validate(this.upstream, disposable)) {
                this.upstream = disposable;
                downstream.onSubscribe(this);
            }

        }

        @Override
        public void onSuccess(T value) {
            downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            boolean isComplete;
            try {
                isComplete = predicate.test(e);
            } catch (Throwable ex) {
                // Fatal errors are rethrown; any other predicate failure is delivered with the
                // original error first in a CompositeException.
                Exceptions.throwIfFatal(ex);
                downstream.onError(new CompositeException(e, ex));
                return;
            }

            // 满足条件的错误转为完成
            if (isComplete) {
                downstream.onComplete();
            } else {
                downstream.onError(e);
            }
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }
    }
}
