/*
 * Drives the hotspot transfer screen against a camera service on a local port, then checks the
 * saved files, the progress its list reports, the toasts and the recent-file records. Setup starts
 * the camera in a temporary folder, publishes its port through a system property the screen reads,
 * sets the user id the records are kept under and drops the cached database; teardown undoes each
 * of these. Tests open the screen with the camera host, pump the main looper until a condition
 * holds, and query the dao on a worker thread. The second test replaces the camera with a raw
 * socket that sends one message whose file name climbs out of the gallery folder.
 */
package com.renrifen.uav.ui.follow_shoot.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.renrifen.uav.db.RecentFileDaoDataBase;
import com.renrifen.uav.entity.RecentFileDbEntity;
import com.renrifen.uav.entity.SocketFileTransmitEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import app.common.UserSettings;
import app.ui.adapter.FileTransmitAdapter;
import app.websocket.SocketManager;
import recentfiles.RecentFileDao;
import standin.StandInTestBase;
import standin.WifiCameraService;

/** Receiving the camera's files over its hotspot (FileTransferThread), as the hotspot page opens it. */
@RunWith(RobolectricTestRunner.class)
public class WifiFileTransmitActivityTest extends StandInTestBase {

    @Rule
    public TemporaryFolder cameraFolder = new TemporaryFolder();
    private WifiCameraService camera;
    private String cameraHost;

    @Before
    public void startCamera() throws Exception {
        // The camera serves files from this test's temporary folder; start(0) lets it take any
        // free port and returns the host it listens on.
        camera = new WifiCameraService(cameraFolder.getRoot());
        cameraHost = camera.start(0);
        // The screen reads its port from this property, so it must be set before any screen opens;
        // teardown clears it so a later test never reaches a closed port.
        System.setProperty(WifiFileTransmitActivity.PORT_SETTING, String.valueOf(camera.getPort()));
        UserSettings.getInstance().setUserId("1001");
        // Dropping the kept instance makes getDao build the database again for this test instead
        // of reusing one from an earlier test.
        RecentFileDaoDataBase.instance = null;
    }

    @After
    public void stopCamera() throws Exception {
        camera.close();
        System.clearProperty(WifiFileTransmitActivity.PORT_SETTING);
        // The socket manager is one shared instance, so a connection made here would otherwise
        // carry into the next test.
        SocketManager.INSTANCE.disconnect();
    }

    private ActivityController<WifiFileTransmitActivity> openTransfer(String host) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WifiFileTransmitActivity.class)
                .putExtra(WifiFileTransmitActivity.KEY_IP_ADDRESS, host);
        // setup() runs create, start and resume, so the transfer is already under way when this
        // returns.
        return Robolectric.buildActivity(WifiFileTransmitActivity.class, intent).setup();
    }

    /**
     * Polls for up to 10 seconds, running the main looper's pending work between checks so that
     * work posted by the transfer thread is delivered; the final assert fails the test if the
     * condition never came true.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Runs the work on a new single-thread executor and blocks for its result, so dao queries
     * never run on the test's main thread; any failure, including one thrown by the work, is
     * rethrown as an IllegalStateException.
     */
    private static <T> T offMain(Callable<T> work) {
        try {
            return Executors.newSingleThreadExecutor().submit(work).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] cameraFile(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding with the size makes the content repeatable: the same size always gives the same
        // bytes.
        new Random(size).nextBytes(bytes);
        Files.write(new File(cameraFolder.getRoot(), name).toPath(), bytes);
        return bytes;
    }

    @Test
    public void receivesEachFileWithProgressIntoTheGalleryAndRecordsIt() throws Exception {
        byte[] photo = cameraFile("a.jpg", 20000);
        byte[] video = cameraFile("b.mp4", 9000);
        List<Integer> photoProgress = new ArrayList<>();
        // the rows' changes are watched from the moment the screen is created, before its first update
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPostCreated(Activity created, Bundle state) {
                FileTransmitAdapter adapter = ((WifiFileTransmitActivity) created).adapter;
                adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onItemRangeChanged(int position, int count) {
                        SocketFileTransmitEntity row = adapter.getItem(position);
                        // Only the photo's row is recorded; updates to the video's row are
                        // ignored.
                        if (row.getFileName().equals("a.jpg")) {
                            photoProgress.add(row.getProgress());
                        }
                    }
                });
            }

            // These callbacks have no default in the interface and must be written out, though
            // only the post-create one does anything.
            public void onActivityCreated(Activity a, Bundle state) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle state) { }
            public void onActivityDestroyed(Activity a) { }
        });
        ActivityController<WifiFileTransmitActivity> transfer = openTransfer(cameraHost);
        WifiFileTransmitActivity activity = transfer.get();
        RecentFileDao dao = RecentFileDaoDataBase.getDao(activity);

        // One record per file marks the end of both transfers; the query uses the user id set in
        // setup.
        await(() -> offMain(() -> dao.getByEnvAndUser("1001", 2)).size() == 2);

        assertEquals("热点已连接，等待文件传输", ShadowToast.getTextOfLatestToast());
        // The photo row gets exactly three changes: two partial percentages, then 100 once it is
        // complete.
        assertEquals(List.of(40, 81, 100), photoProgress);
        // Received files land in a RenriFen folder under the public DCIM directory, and must match
        // the camera's bytes exactly.
        File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "RenriFen");
        assertArrayEquals(photo, Files.readAllBytes(new File(gallery, "a.jpg").toPath()));
        assertArrayEquals(video, Files.readAllBytes(new File(gallery, "b.mp4").toPath()));
        assertEquals(2, activity.adapter.getCount());
        for (RecentFileDbEntity record : offMain(() -> dao.getByEnvAndUser("1001", 2))) {
            assertEquals(new File(gallery, record.fileName).getPath(), record.filePath);
            // The jpg is recorded with type 1 and the mp4 with type 2.
            assertEquals(record.fileName.equals("a.jpg") ? 1 : 2, record.fileType);
        }

        // left by the user, the transfer reports no lost hotspot
        transfer.pause().stop().destroy();
        // Waits up to 5 seconds for the transfer thread to end after destroy, then runs the main
        // looper so any toast it posted would show.
        activity.socketThread.join(5000);
        ShadowLooper.idleMainLooper();
        // The latest toast is still the connected one, so closing the screen raised no
        // lost-hotspot message.
        assertEquals("热点已连接，等待文件传输", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesAFileNameThatEscapesTheGalleryFolder() throws Exception {
        // A server socket on the camera's host, accepting one connection, plays the device here.
        try (ServerSocket device = new ServerSocket(0, 1, InetAddress.getByName(cameraHost))) {
            // Overrides the port set in setup so the screen connects to this socket instead of the
            // camera service.
            System.setProperty(WifiFileTransmitActivity.PORT_SETTING, String.valueOf(device.getLocalPort()));
            Thread sender = new Thread(() -> {
                try (Socket client = device.accept()) {
                    OutputStream out = client.getOutputStream();
                    // The file name starts with "../", so joining it onto the gallery folder would
                    // point into DCIM itself.
                    out.write(("{\"transmissionType\":5,\"fileName\":\"../escape.txt\",\"fileLength\":4,\"transLength\":4,"
                            + "\"fileFlag\":9,\"speed\":4,\"content\":\"dGVzdA==\"}").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    // Blocks until the app closes the connection, keeping the socket open while
                    // the screen handles the message; any exception just ends the thread.
                    client.getInputStream().read();
                } catch (Exception e) {
                    // the app went away
                }
            });
            sender.start();
            WifiFileTransmitActivity activity = openTransfer(cameraHost).get();

            // The disconnect toast shows the screen has given up on this connection after refusing
            // the name.
            await(() -> "热点已断开，请退出重试".equals(ShadowToast.getTextOfLatestToast()));

            // DCIM/escape.txt is where "../escape.txt" would resolve from the RenriFen folder, so
            // it must not exist.
            assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "escape.txt").exists());
            // its row is listed before the name is refused
            assertEquals(1, activity.adapter.getCount());
        }
    }
}
