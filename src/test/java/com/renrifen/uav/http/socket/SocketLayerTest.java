/*
 * Tests the SocketManager singleton against the StandInTestBase WebSocket server. Screen, a
 * listener registered before each test and removed after, with a disconnect, records typed
 * responses and send errors. loggedInUser stores the user, waits until every earlier socket is
 * closed on the server and reconnects, so the greeting names that user. next() waits for and
 * removes the first response of a class, and control() sends a type-100 control packet. The tests
 * check the greeting, how each pushed code becomes its typed response class or stored flight
 * state, and the error path for an unknown code.
 */
package com.renrifen.uav.http.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renrifen.uav.entity.SocketDataEntity;
import com.renrifen.uav.entity.UAVStatusEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.common.UserSettings;
import app.websocket.SimpleWebSocketListener;
import app.websocket.SocketManager;
import app.websocket.response.SocketSendData;
import standin.StandInTestBase;

/** The app's WebSocket as the app opens it at its start, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class SocketLayerTest extends StandInTestBase {

    /** A screen's listener: what reaches it, in order. */
    private static final class Screen extends SimpleWebSocketListener {
        /**
         * Thread-safe lists: listener callbacks add to them while the test thread polls them in
         * waitFor.
         */
        final List<Object> responses = new CopyOnWriteArrayList<>();
        final List<SocketSendData> errors = new CopyOnWriteArrayList<>();

        @Override
        public <T> void onTextMessage(String message, T attachment) {
            responses.add(attachment);
        }

        /** Each error but a failed greeting of an earlier socket, still opening as the user was stored: setup. */
        @Override
        public void onSendDataError(SocketSendData error) {
            // Keeps every error except an ERROR_NO_CONNECT whose detail holds a type-1 greeting
            // packet.
            if (error.getErrorType() != SocketSendData.ERROR_NO_CONNECT || !error.getDetail().contains("{\"type\":1,")) {
                errors.add(error);
            }
        }
    }

    private final Screen screen = new Screen();

    @Before
    public void register() {
        // The server's received list and the manager's listeners outlive a single test, so this
        // clears the list to let assertions see only this test's packets.
        server.socket.received.clear();
        SocketManager.INSTANCE.addListener(screen);
    }

    @After
    public void unregister() {
        SocketManager.INSTANCE.removeListener(screen);
        // Removing the listener and disconnecting leaves no socket of this test open, or able to
        // deliver to this screen, when the next test starts.
        SocketManager.INSTANCE.disconnect();
    }

    /** The user that the login stores; the socket opened again, as at a start with a logged-in user. */
    private String loggedInUser() {
        String userId = server.state.user("13800000001").user_id;
        waitFor("the start connected", SocketManager.INSTANCE::isConnected);
        // Stored while the start's socket is still open, and before the reconnect, so that the new
        // connection's greeting carries this id.
        UserSettings.getInstance().setUserId(userId);
        SocketManager.INSTANCE.disconnect();
        // the start's socket, and the last test's of the same user, are gone on the stand-in too; the
        // start's socket may have said hello for the user just stored before it closed
        waitFor("the earlier sockets closed", () -> server.socket.openSockets() == 0);
        // Connects only once the server has no open sockets, so isOnline can turn true only
        // through this connection's greeting.
        SocketManager.INSTANCE.connect();
        waitFor("the user's socket said hello", () -> server.socket.isOnline(userId));
        return userId;
    }

    /** The next response of that class that reaches the screen. */
    private <T> T next(Class<T> type) {
        // Waits for a match, then removes the first one, so a second call for the same class
        // returns the next response; an empty list at the end means every response was taken.
        waitFor("a " + type.getSimpleName(), () -> screen.responses.stream().anyMatch(type::isInstance));
        Object response = screen.responses.stream().filter(type::isInstance).findFirst().get();
        screen.responses.remove(response);
        return type.cast(response);
    }

    private static void control(int type, Integer typeVal) {
        // Integer division picks the spot: 4007 / 1000 = 4 gives "11", while 6002 / 1000 = 6 and
        // 7000 / 1000 = 7 give "1".
        SocketDataEntity.ParamBean params = new SocketDataEntity.ParamBean().setProjectType(1).setType(type)
                .setScenicId(type / 1000 == 4 ? "11" : "1"); // the claw machine's spot, or the scenic area
        if (typeVal != null) {
            params.setTypeVal(typeVal);
        }
        // Every control goes out as a type-100 packet with the parameters nested inside, packed to
        // text before sending.
        SocketManager.INSTANCE.send(new SocketDataEntity().setType(100).setParams(params).pack());
    }

    @Test
    public void helloGoesOutWhenALoggedInUserConnects() {
        // the app's start connected with nobody logged in: no hello
        waitFor("the start connected", SocketManager.INSTANCE::isConnected);
        // The trailing comma in "type":1, matches the greeting alone and not packets of type 100
        // or 1000-range codes.
        assertFalse(server.socket.received.stream().anyMatch(text -> text.contains("\"type\":1,")));

        String userId = loggedInUser();
        // The greeting must be exactly this text: type 1 with the stored user_id as its only
        // parameter.
        assertTrue(server.socket.received.contains("{\"type\":1,\"params\":{\"user_id\":\"" + userId + "\"}}"));
    }

    @Test
    public void eachFamilyOfPushReachesTheListenerAsItsTypedResponse() {
        String userId = loggedInUser();

        // claw game: the start is answered with the machine's status; the finish with the catch
        control(4000, null);
        ClawDollSocketResponse start = next(ClawDollSocketResponse.class);
        assertEquals(4000, start.getType());
        assertEquals(Integer.valueOf(0), start.getStatus());
        // Sets on the server the state that entering the game leaves, locked by this user and
        // playing, before the moves (4007) and the finish (4003), which is answered with 4002.
        server.state.machine("11").lockedBy = userId; // the game entered (enter-game)
        server.state.machine("11").playing = true;
        control(4007, 1);
        control(4007, 2);
        control(4003, null);
        assertEquals(4002, next(ClawDollSocketResponse.class).getType());

        // flight shoot: the first control starts the billing
        control(6002, null);
        assertEquals(6003, next(FlightSocketResponse.class).getType());

        // call: the staff hang up
        control(7000, 42);
        // Waits until the server has received the 7000 call before ending it, so endCall acts on a
        // call that exists.
        waitFor("the call was taken", () -> server.socket.received.stream().anyMatch(text -> text.contains("\"type\":7000")));
        server.socket.endCall(userId);
        assertEquals(7000, next(ChatOnlineSocketResponse.class).getType());

        // the other areas' pushes
        assertEquals(1, server.socket.push(userId, 4004, 6));
        PayResultSocketResponse pay = next(PayResultSocketResponse.class);
        assertTrue(pay.isSuccess());
        assertEquals(6, pay.getTypeVal());
        server.socket.push(userId, 5002, null);
        assertEquals(5002, next(MultipointSocketResponse.class).getType());
        server.socket.push(userId, 3000, null);
        assertEquals(3000, next(AlbumSocketResponse.class).getType());
        server.socket.push(userId, 6001, 10015);
        // A 6001 push yields no response object; it sets the UAVStatusEntity flight-shoot state,
        // which maps 10015 to FAIL_CODE_10015.
        waitFor("the flight state is stored", () -> UAVStatusEntity.getInstance().getFlightShootUAVState() == UAVStatusEntity.UAVStatusEnum.FAIL_CODE_10015);

        assertTrue(screen.responses.isEmpty());
        // On failure the message shows the first error's type and detail.
        assertTrue(screen.errors.isEmpty() ? "" : screen.errors.get(0).getErrorType() + " " + screen.errors.get(0).getDetail(), screen.errors.isEmpty());
    }

    @Test
    public void unknownCodeReachesTheErrorPath() {
        loggedInUser();
        // A type-2 packet with no parameters; the server's answer, containing 400000, must arrive
        // as a CODE_ERROR send error and never as a response.
        SocketManager.INSTANCE.send(new SocketDataEntity().setType(2).pack());
        waitFor("an error", () -> !screen.errors.isEmpty());
        SocketSendData error = screen.errors.get(0);
        assertEquals(AppResponseDispatcher.CODE_ERROR, error.getErrorType());
        assertTrue(error.getDetail(), error.getDetail().contains("400000"));
        assertTrue(screen.responses.isEmpty());
    }
}
