/*
 * Configures one AMap location client from builder settings and hands out Observables of its
 * fixes. The builder holds defaults that its setters override. build passes the builder to the
 * constructor, which creates the client from the application context and applies the options. If
 * creating the client throws, the error is kept, and createObservable returns an Observable that
 * fails with it.
 */
package location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import io.reactivex.Observable;

/**
 * 高德定位
 */
public class LocationProvider {
    public AMapLocationClient client;
    /** Why the client could not be made, or null. */
    private Exception clientError;

    public LocationProvider(Context context, LocationProviderBuilder builder) {
        try {
            // The client gets the application context rather than the caller's Context.
            client = new AMapLocationClient(context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is kept rather than rethrown, so construction always completes, with
            // client left null.
            clientError = e;
        }
        // Options are built from the builder even when client is null, and applied only if it
        // exists. The builder's fields are read once here, so later changes to the builder do not
        // affect this provider.
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(builder.locationMode)
                .setOnceLocation(builder.onceLocation)   //单次定位
                .setInterval(2000L)
                .setNeedAddress(builder.needAddress);   //需要地址
        option.setMockEnable(builder.mockEnable);
        option.setWifiScan(builder.wifiScan);
        option.setHttpTimeOut(builder.httpTimeOut);
        option.setLocationCacheEnable(builder.locationCacheEnable);
        option.setOnceLocationLatest(builder.onceLocationLatest);
        if (client != null) {
            client.setLocationOption(option);
        }
    }

    /**
     * Entry point for chained setup, e.g. builder(ctx).setOnceLocation(false).build().
     */
    public static LocationProviderBuilder builder(Context context) {
        return new LocationProviderBuilder(context);
    }

    /**
     * Every observable made here wraps this same client, and disposing any of them stops and
     * destroys it. If the client could not be made, the observable ends at once with that error.
     */
    public Observable<AMapLocation> createObservable() {
        return client == null ? Observable.error(clientError) : new LocationObservable(client);
    }

    public static class LocationProviderBuilder {
        public final Context context;

        public AMapLocationClientOption.AMapLocationMode locationMode;
        public boolean needAddress;
        public boolean wifiScan;
        public boolean onceLocationLatest;
        public long httpTimeOut;
        public boolean mockEnable;
        public boolean onceLocation;
        public boolean locationCacheEnable;

        /**
         * Defaults: high-accuracy mode, a single fix, address wanted, wifi scan on, mock locations
         * allowed, timeout 20000, cache off, onceLocationLatest off.
         */
        public LocationProviderBuilder(Context context) {
            this.context = context;
            locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
            needAddress = true;
            wifiScan = true;
            onceLocationLatest = false;
            httpTimeOut = 20000L;
            mockEnable = true;
            onceLocation = true;
            locationCacheEnable = false;
        }

        /**
         * Each setter stores one field unchecked and returns this for chaining; for example, a
         * zero or negative timeout is passed on as given.
         */
        public LocationProviderBuilder setLocationCacheEnable(boolean locationCacheEnable) {
            this.locationCacheEnable = locationCacheEnable;
            return this;
        }

        public LocationProviderBuilder setMockEnable(boolean mockEnable) {
            this.mockEnable = mockEnable;
            return this;
        }

        public LocationProviderBuilder setLocationMode(AMapLocationClientOption.AMapLocationMode locationMode) {
            this.locationMode = locationMode;
            return this;
        }

        public LocationProviderBuilder setNeedAddress(boolean needAddress) {
            this.needAddress = needAddress;
            return this;
        }

        public LocationProviderBuilder setOnceLocation(boolean onceLocation) {
            this.onceLocation = onceLocation;
            return this;
        }

        public LocationProviderBuilder setOnceLocationLatest(boolean onceLocationLatest) {
            this.onceLocationLatest = onceLocationLatest;
            return this;
        }

        public LocationProviderBuilder setHttpTimeOut(long httpTimeOut) {
            this.httpTimeOut = httpTimeOut;
            return this;
        }

        public LocationProviderBuilder setWifiScan(boolean wifiScan) {
            this.wifiScan = wifiScan;
            return this;
        }

        /**
         * Each call makes a new provider and therefore a new client, configured from the builder's
         * current fields.
         */
        public LocationProvider build() {
            return new LocationProvider(context, this);
        }
    }

}
