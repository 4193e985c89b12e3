/*
 * Keeps the one client, server and handler that every request reads. Server and handler stay null
 * until set, and BaseRequest needs both.
 */
package httpclient;

import httpconfig.HttpServer;
import httpconfig.RequestHandler;

import okhttp3.OkHttpClient;

/**
 * Stand-in for EasyHttp's global configuration (not served): the one OkHttp client, the server and
 * the response handler that every request uses. The application sets it up once.
 */
public final class OkHttpClientHolder {

    private static final OkHttpClientHolder INSTANCE = new OkHttpClientHolder();

    private OkHttpClient client = new OkHttpClient();
    private HttpServer server;
    private RequestHandler handler;

    public static OkHttpClientHolder getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public HttpServer getServer() {
        return server;
    }

    public RequestHandler getHandler() {
        return handler;
    }

    public OkHttpClientHolder setClient(OkHttpClient client) {
        this.client = client;
        return this;
    }

    public OkHttpClientHolder setServer(HttpServer server) {
        this.server = server;
        return this;
    }

    public OkHttpClientHolder setHandler(RequestHandler handler) {
        this.handler = handler;
        return this;
    }
}
