/*
 * Base for tests that run the app against StandInServer. A BeforeClass hook starts one server per
 * test class and writes its HTTP host and socket URL into the system properties that RequestServer
 * reads; AfterClass closes it and clears them. Subclasses reach the server through the static
 * field. They wait on asynchronous results with the two waitFor helpers, which differ in time
 * limit and in whether the looper's clock moves.
 */
package standin;

import static org.junit.Assert.assertTrue;

import com.renrifen.uav.http.model.RequestServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** Tests against one stand-in backend per class, its HTTP and its socket, which the settings point the app at. */
public abstract class StandInTestBase {

    /**
     * Static and shared by every test in the class, so state on it carries over between tests
     * unless a test resets it.
     */
    protected static StandInServer server;

    /** Before the app starts, so that its start connects to the stand-in. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer();
        // start returns the host that the app's requests are sent to.
        System.setProperty(RequestServer.HOST_SETTING, server.start());
        System.setProperty(RequestServer.SOCKET_SETTING, server.socketUrl());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
        System.clearProperty(RequestServer.HOST_SETTING);
        System.clearProperty(RequestServer.SOCKET_SETTING);
    }

    /** The value once it is non-null and not false, within ten seconds, running the main looper and its clock. */
    public static <T> T waitFor(Supplier<T> value) {
        long deadline = System.currentTimeMillis() + 10000;
        // Read once before looping, so a value that is already there returns without idling.
        T result = value.get();
        while ((result == null || Boolean.FALSE.equals(result)) && System.currentTimeMillis() < deadline) {
            // Moves the looper's clock 50 ms and runs the delayed messages that fall due in that
            // span.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // the app's clock runs no faster than real time, so its timeouts can't beat the stand-in's answers
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(50));
            result = value.get();
        }
        // Fails with "in time" after ten seconds. Otherwise the value is returned as is, whether
        // Boolean true or any other non-null object.
        assertTrue("in time", result != null && !Boolean.FALSE.equals(result));
        return result;
    }

    /** Runs the main looper, without its clock, until the condition holds, within five seconds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Five-second limit. idleMainLooper with no argument runs only what is already due, so
        // delayed messages keep waiting.
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            // Yields between checks so the server's and the network's threads can make progress.
            Thread.yield();
        }
        // Checked once more after the deadline, so the failure names what did not happen.
        assertTrue(what, condition.getAsBoolean());
    }
}
