/*
 * The type argument decides what requestSucceed is asked to read.
 */
package request;

import okhttp3.Call;

/**
 * Stand-in for EasyHttp's request listener (not served). Every callback runs on the main thread:
 * onStart before the call goes out, then onSucceed or onFail, then onEnd.
 */
public interface OnHttpListener<T> {

    default void onStart(Call call) {
    }

    void onSucceed(T result);

    void onFail(Exception e);

    default void onEnd(Call call) {
    }
}
