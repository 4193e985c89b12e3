/*
 * Runs once when the process starts and sets up shared singletons in a fixed order. The app
 * instance comes first, then toasts and, in debug builds only, a logging tree. The HTTP client
 * holder follows, then the WebSocket, and Glide comes last. Later code reads these singletons, so
 * any new global service belongs here too.
 */
package com.renrifen.uav;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.hjq.toast.Toaster;
import com.renrifen.uav.http.glide.GlideConfig;
import com.renrifen.uav.http.model.RequestHandler;
import com.renrifen.uav.http.model.RequestServer;
import com.renrifen.uav.http.socket.AppResponseDispatcher;

import app.common.UserSettings;
import app.config.BuildConfig;
import app.core.AppInstance;
import app.websocket.SocketManager;
import httpclient.OkHttpClientHolder;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import timber.log.Timber;

/**
 * 应用入口: sets up what the app reads everywhere before the first screen opens: the app instance
 * and activity stack, toasts, logging, the HTTP configuration, image loading and the WebSocket.
 */
public final class UavApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppInstance.getInstance().init(this);
        Toaster.init(this);
        if (BuildConfig.DEBUG) {
            Timber.plant(new Timber.DebugTree());
        }
        // 网络请求: every request carries the session token once the user has logged in
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // The token is read on every request, not once at start-up, so a later login
                    // or logout applies from the next call on; an empty token sends the request
                    // unchanged.
                    String token = UserSettings.getInstance().getUserToken();
                    Request request = chain.request();
                    if (!token.isEmpty()) {
                        request = request.newBuilder().header("token", token).build();
                    }
                    return chain.proceed(request);
                })
                .build();
        OkHttpClientHolder.getInstance()
                .setClient(client)
                .setServer(new RequestServer())
                .setHandler(new RequestHandler());
        // 长连接: the app-wide WebSocket; once open, its dispatcher greets the server for a logged-in user
        SocketManager.INSTANCE.init(new RequestServer().getSocketUrl(), new AppResponseDispatcher());
        // Connects right away at start-up, before any screen opens.
        SocketManager.INSTANCE.connect();
        // 图片加载: no annotation processor generates Glide's module, so it is applied here
        GlideConfig glideConfig = new GlideConfig();
        GlideBuilder glideBuilder = new GlideBuilder();
        // Options must go into the builder before Glide.init, and components can be registered
        // only after Glide.get returns the built instance.
        glideConfig.applyOptions(this, glideBuilder);
        Glide.init(this, glideBuilder);
        Glide glide = Glide.get(this);
        glideConfig.registerComponents(this, glide, glide.getRegistry());
    }
}
