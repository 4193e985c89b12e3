package standin;

import com.google.gson.stream.JsonWriter;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * Stand-in for the Wi-Fi camera's file service (a device: TCP port 54321 on the camera's hotspot).
 * It listens on the host that the setting {@link #HOST_SETTING} gives (loopback by default) and
 * sends each client the app's stream of JSON Transmission messages: first the file list (type 7,
 * content = a JSON array of {fileFlag, fileName, fileSize, progress, filePath, speed}), then every
 * file of its folder in Base64 chunks (type 5, with fileName, fileLength, transLength so far,
 * fileFlag and speed). It then keeps the connection open, as the camera does, until the app closes
 * it.
 */
public final class WifiCameraService implements Closeable {

    /** Setting (a system property) with the address the camera listens on; also the one the app is given. */
    public static final String HOST_SETTING = "uav.camera.host";
    public static final int PORT = 54321;
    private static final int CHUNK = 8 * 1024;

    private final File folder;
    private ServerSocket serverSocket;

    public WifiCameraService(File folder) {
        this.folder = folder;
    }

    /** Starts listening on {@code port} (0 = any free port) and returns the host to connect to. */
    public String start(int port) throws IOException {
        String host = System.getProperty(HOST_SETTING, "127.0.0.1");
        serverSocket = new ServerSocket(port, 4, InetAddress.getByName(host));
        Thread acceptor = new Thread(this::acceptLoop, "wifi-camera");
        acceptor.setDaemon(true);
        acceptor.start();
        return host;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket client = serverSocket.accept();
                Thread sender = new Thread(() -> serve(client), "wifi-camera-client");
                sender.setDaemon(true);
                sender.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            JsonWriter out = new JsonWriter(new OutputStreamWriter(new BufferedOutputStream(socket.getOutputStream()), StandardCharsets.UTF_8));
            out.setLenient(true);
            List<File> files = files();
            message(out, 7, null, 0, 0, 0, fileList(files));
            for (File file : files) {
                sendFile(out, file);
            }
            // The camera keeps the connection until the app closes it
            InputStream in = socket.getInputStream();
            while (in.read() != -1) {
                // nothing is expected from the app
            }
        } catch (IOException e) {
            // the app went away
        }
    }

    private List<File> files() {
        File[] found = folder.listFiles(File::isFile);
        List<File> files = new ArrayList<>(found == null ? List.of() : Arrays.asList(found));
        files.sort((a, b) -> a.getName().compareTo(b.getName()));
        return files;
    }

    private static long flag(File file) {
        return Math.abs((file.getName() + file.length() + file.lastModified()).hashCode());
    }

    private static String fileList(List<File> files) throws IOException {
        StringWriter text = new StringWriter();
        JsonWriter list = new JsonWriter(text);
        list.beginArray();
        for (File file : files) {
            list.beginObject()
                    .name("fileFlag").value(flag(file))
                    .name("fileName").value(file.getName())
                    .name("fileSize").value(file.length())
                    .name("progress").value(0)
                    .name("filePath").value("")
                    .name("speed").value(0)
                    .endObject();
        }
        list.endArray();
        list.close();
        return text.toString();
    }

    private static void sendFile(JsonWriter out, File file) throws IOException {
        long length = file.length();
        long sent = 0;
        long started = System.nanoTime();
        byte[] buffer = new byte[CHUNK];
        try (InputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) > 0) {
                sent += read;
                long elapsedMs = Math.max(1, (System.nanoTime() - started) / 1_000_000);
                String content = Base64.getEncoder().encodeToString(Arrays.copyOf(buffer, read));
                message(out, 5, file, length, sent, sent * 1000 / elapsedMs, content);
            }
        }
    }

    private static void message(JsonWriter out, int type, File file, long fileLength, long transLength,
                                long speed, String content) throws IOException {
        out.beginObject()
                .name("transmissionType").value(type)
                .name("content").value(content);
        if (file != null) {
            out.name("fileName").value(file.getName())
                    .name("fileLength").value(fileLength)
                    .name("transLength").value(transLength)
                    .name("fileFlag").value(flag(file))
                    .name("speed").value(speed);
        }
        out.endObject();
        out.flush();
    }

    @Override
    public void close() throws IOException {
        if (serverSocket != null) {
            serverSocket.close();
        }
    }
}
