/*
 * An OnHttpListener that forwards onStart, onSucceed, onFail and onEnd to the wrapped listener and
 * ignores them when it is null; subclasses override a step to replace the forwarded call.
 */
package callback;

import okhttp3.Call;

import request.OnHttpListener;

/**
 * 网络请求回调: hands every step on to the owner (a screen, or nothing when null), so the owner's
 * defaults run unless a step is overridden.
 */
public class HttpCallback<T> implements OnHttpListener<T> {

    /**
     * A raw type so a result of any T can be passed to a listener declared for another type; the
     * cast is unchecked.
     */
    @SuppressWarnings("rawtypes")
    private final OnHttpListener listener;

    public HttpCallback(OnHttpListener<?> listener) {
        this.listener = listener;
    }

    @Override
    public void onStart(Call call) {
        if (listener != null) {
            listener.onStart(call);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSucceed(T result) {
        if (listener != null) {
            listener.onSucceed(result);
        }
    }

    @Override
    public void onFail(Exception e) {
        if (listener != null) {
            listener.onFail(e);
        }
    }

    @Override
    public void onEnd(Call call) {
        if (listener != null) {
            listener.onEnd(call);
        }
    }
}
