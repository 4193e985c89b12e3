package standin;

import com.renrifen.uav.http.model.RequestServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Tests against one stand-in backend per class, its HTTP and its socket, which the settings point the app at. */
public abstract class StandInTestBase {

    protected static StandInServer server;

    /** Before the app starts, so that its start connects to the stand-in. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer();
        System.setProperty(RequestServer.HOST_SETTING, server.start());
        System.setProperty(RequestServer.SOCKET_SETTING, server.socketUrl());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
        System.clearProperty(RequestServer.HOST_SETTING);
        System.clearProperty(RequestServer.SOCKET_SETTING);
    }
}
