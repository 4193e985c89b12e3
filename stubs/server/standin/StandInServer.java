package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the app's backend (not part of this code): an HTTP server on loopback with a small
 * in-memory state. Each path computes its answer from the request's parameters (a JSON or form body,
 * or the query) and the session token, and answers in the app's envelope {code, msg, data}.
 */
public final class StandInServer implements Closeable {

    private static final Gson GSON = new Gson();

    public final StandInState state = new StandInState();
    /** Every call answered so far, in order, for tests to look at. */
    public final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    /** The app's WebSocket, at {@link SocketRoutes#PATH}: its sessions, and pushes for tests. */
    public final SocketRoutes socket = new SocketRoutes(state);
    /** The flight shoot: the drone of each scenic area, and its events for tests (fault, low battery). */
    public final FlightRoutes flight = new FlightRoutes(state, socket);

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Route> routes = new HashMap<>();

    public StandInServer() {
        AccountRoutes.register(this);
        ScenicRoutes.register(this);
        ClawRoutes.register(this);
        ProjectRoutes.register(this);
        flight.register(this);
        OrderRoutes.register(this);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return SocketRoutes.PATH.equals(request.getPath()) ? socket.upgrade() : answer(request);
            }
        });
    }

    /** Serves {@code path} with {@code route}; a later route for the same path replaces it. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The route serving {@code path}, or null, so that a test can answer differently for a while and put it back. */
    public Route route(String path) {
        return routes.get(path);
    }

    /** Starts on loopback and returns the host the app is to use, e.g. http://127.0.0.1:40123 */
    public String start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return host();
    }

    public String host() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /** The WebSocket address the app is to use, e.g. ws://127.0.0.1:40123/socket */
    public String socketUrl() {
        return "ws://127.0.0.1:" + server.getPort() + SocketRoutes.PATH;
    }

    /** The last call to {@code path}, or null. */
    public Call lastCall(String path) {
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                if (calls.get(i).path.equals(path)) {
                    return calls.get(i);
                }
            }
        }
        return null;
    }

    @Override
    public void close() throws IOException {
        try {
            server.shutdown();
        } catch (IOException e) {
            // a socket or throttled body still draining when the test ends; the server is closed all the same
        }
    }

    private static boolean isImage(String path) {
        return path.matches(".*\\.(jpe?g|png)");
    }

    /**
     * The content of a served file, following from its path: an image (covers, photos) is a small PNG
     * of one colour, any other file 64 KiB of bytes.
     */
    static byte[] fileBytes(String path) {
        if (isImage(path)) {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.util.Arrays.fill(((java.awt.image.DataBufferInt) image.getRaster().getDataBuffer()).getData(), path.hashCode() & 0xffffff);
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            try {
                javax.imageio.ImageIO.write(image, "png", png);
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            return png.toByteArray();
        }
        byte[] bytes = new byte[64 * 1024];
        new java.util.Random(path.hashCode()).nextBytes(bytes);
        return bytes;
    }

    /** A served file, sent at 16 KiB per 50 ms as a network would. */
    private static MockResponse file(String path) {
        return new MockResponse().setHeader("Content-Type", isImage(path) ? "image/png" : "application/octet-stream")
                .setBody(new okio.Buffer().write(fileBytes(path)))
                .throttleBody(16 * 1024, 50, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        JsonObject params = new JsonObject();
        for (String name : url.queryParameterNames()) {
            params.addProperty(name, url.queryParameter(name));
        }
        String body = request.getBody().readUtf8();
        String type = String.valueOf(request.getHeader("Content-Type"));
        if (type.startsWith("application/json") && !body.isEmpty()) {
            JsonParser.parseString(body).getAsJsonObject().entrySet().forEach(e -> params.add(e.getKey(), e.getValue()));
        } else if (type.startsWith("application/x-www-form-urlencoded") && !body.isEmpty()) {
            HttpUrl form = HttpUrl.get("http://form/?" + body);
            for (String name : form.queryParameterNames()) {
                params.addProperty(name, form.queryParameter(name));
            }
        }
        Call call = new Call(request.getMethod(), path, params, state.session(request.getHeader("token")));
        calls.add(call);
        if (path.startsWith("/files/")) {
            return file(path);
        }
        Route route = routes.get(path);
        if (route == null) {
            return new MockResponse().setResponseCode(404).setBody("no such path: " + path);
        }
        JsonObject envelope = new JsonObject();
        try {
            Object data;
            synchronized (state) {
                data = route.answer(call);
            }
            envelope.addProperty("code", 200);
            envelope.addProperty("msg", "success");
            if (data != null) {
                envelope.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
            }
        } catch (Fail fail) {
            envelope.addProperty("code", fail.code);
            envelope.addProperty("msg", fail.getMessage());
        }
        // files the stand-in serves are named by path; the app gets them as URLs on this host
        String text = envelope.toString().replace("\"/files/", "\"" + host() + "/files/");
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(text);
    }
}
