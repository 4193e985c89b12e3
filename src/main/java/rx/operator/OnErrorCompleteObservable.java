package rx.operator;

import bf.r_2;

import ye.c_2;

import ze.a_2;

import ze.b_2;

import te.v_2;

import te.y_2;

import rx.disposables.d_2;

/**
 * Passes values and completion through unchanged. Errors the predicate accepts become completion
 * instead.
 */
public final class OnErrorCompleteObservable<T> extends AbstractSourceOperator<T, T> {

    public final r_2<? super Throwable> predicate;

    public OnErrorCompleteObservable(y_2<T> source, r_2<? super Throwable> predicate) {
        super(source);
        this.predicate = predicate;
    }


    @Override
    public void q1(v_2<? super T> observer) {

        // Each subscription gets its own observer, so only the predicate is shared between
        // subscribers.
        source.a(new OnErrorCompleteObserver<T>(observer, predicate));
    }

    public static final class OnErrorCompleteObserver<T> implements v_2<T>, c_2 {

        public final v_2<? super T> downstream;
        public final r_2<? super Throwable> predicate;
        public c_2 upstream;

        public OnErrorCompleteObserver(v_2<? super T> observer,
                                       r_2<? super Throwable> predicate) {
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
        public void onSubscribe(c_2 disposable) {
            if (d_2.validate(this.upstream, disposable)) {
                this.upstream = disposable;
                // Downstream holds this wrapper, so dispose and isDisposed reach the upstream
                // stored here.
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
                // If the predicate throws, downstream gets a single error built from both the
                // original and the predicate's exception, and no completion.
                isComplete = predicate.test(e);
            } catch (Throwable ex) {
                b_2.b(ex);
                downstream.onError(new a_2(e, ex));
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
