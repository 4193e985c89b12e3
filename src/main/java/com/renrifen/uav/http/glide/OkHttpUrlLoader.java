package com.renrifen.uav.http.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;

/**
 * 实现Model加载器去获取数据
 */

public final class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    /**
     * The client to use for default Glide fetches.
     */
    public final Call.Factory callFactory;

    /**
     * Every fetch uses this call factory. The loader never closes or reconfigures it.
     */
    public OkHttpUrlLoader(@NonNull Call.Factory client) {
        this.callFactory = client;
    }

    @Override
    public LoadData<InputStream> buildLoadData(
            @NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        // The GlideUrl itself is the source key, so width and height do not change what is fetched
        // or how it is keyed.
        return new LoadData<>(model, new OkHttpStreamFetcher(callFactory, model));
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        // Every GlideUrl is accepted. No scheme or host filtering happens here.
        return true;
    }

    /**
     * The default factory for {@link OkHttpUrlLoader}s.
     */
    public static class OkHttpUrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {

        public final Call.Factory client;

        /**
         * Constructor for a new Factory that runs requests using given client.
         *
         * @param client this is typically an instance of {@code OkHttpClient}.
         */
        public OkHttpUrlLoaderFactory(@NonNull Call.Factory client) {
                this.client = client;
        }

        @Override
        public void teardown() {
            // Do nothing, this instance doesn't own the client.
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(
                @NonNull MultiModelLoaderFactory multiFactory) {
            // Each build call returns a new loader, but all of them share the same client.
            return new OkHttpUrlLoader(client);
        }
    }
}
