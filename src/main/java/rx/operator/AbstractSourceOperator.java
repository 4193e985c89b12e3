package rx.operator;

import ef.f_2;

import te.s_2;

import te.y_2;

/**
 * Base for operators that wrap one upstream source and expose it through source().
 */
public abstract class AbstractSourceOperator<T, R> extends s_2<R> implements f_2<T> {
    public final y_2<T> source;

    public AbstractSourceOperator(y_2<T> source) {
        this.source = source;
    }

    @Override
    public final y_2<T> source() {
        return source;
    }
}
