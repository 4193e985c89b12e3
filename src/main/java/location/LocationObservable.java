/*
 * Adapts an AMap location client into an RxJava Observable of fixes. Each subscription creates a
 * disposable that also acts as the client's listener, registers it and starts locating. Fixes are
 * forwarded until disposal, which tears down the client, whether the subscriber disposes or a fix
 * fails.
 */
package location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

/**
 * Emits each successful fix from the given client. A failed fix ends the stream with the client's
 * error text instead, and stops and releases the client.
 */
public class LocationObservable extends Observable<AMapLocation> {
    public final AMapLocationClient client;

    public LocationObservable(AMapLocationClient client) {
        this.client = client;
    }

    @Override
    protected void subscribeActual(Observer<? super AMapLocation> observer) {
        LocationListenerDisposable d = new LocationListenerDisposable(client, observer);
        // onSubscribe runs before the listener is set and locating starts, so the observer holds
        // the disposable before any fix can arrive.
        observer.onSubscribe(d);

        client.setLocationListener(d);
        client.startLocation();
    }

    public final static class LocationListenerDisposable extends MainThreadDisposable implements AMapLocationListener {
        public final AMapLocationClient client;
        public final Observer<? super AMapLocation> observer;

        public LocationListenerDisposable(AMapLocationClient client, Observer<? super AMapLocation> observer) {
            this.client = client;
            this.observer = observer;
        }

        // Stops locating and releases the client once disposed
        @Override
        protected void onDispose() {
            client.stopLocation();
            client.onDestroy();
            client.setLocationListener(null);
        }

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Drops fixes that arrive after disposal.
            if (isDisposed()) {
                return;
            }
            if (aMapLocation.getErrorCode() == 0) {
                observer.onNext(aMapLocation);
            } else {
                // Disposing first stops the client before the error reaches the observer.
                dispose();
                observer.onError(new Throwable(aMapLocation.getErrorInfo()));
            }
        }
    }
}
