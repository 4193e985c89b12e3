package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

/**
 * The app's WebSocket on the stand-in backend, at {@link #PATH}. Each open socket is a session: the
 * hello {"type":1,"params":{"user_id":…}} binds it to a user, and the control messages
 * {"type":100,"params":{"type":…,"type_val":…}} of the claw game (4000-4007), the flight shoot
 * (6002-6008) and the call (7000/7001) change its state. Every message taken is acknowledged with
 * code 100000; what the server tells the app goes out as {"code":300000,"data":{"type","type_val"}}.
 */
public final class SocketRoutes {

    public static final String PATH = "/socket";

    /** One open socket of the app. */
    private static final class Session {
        String userId;
        /** The channel of an open call (7000), or null. */
        String callChannel;
    }

    /** Every text the app sent, in order, once taken. */
    public final List<String> received = new java.util.concurrent.CopyOnWriteArrayList<>();

    private final StandInState state;
    /** The flight drones, which the flight controls (6002-6008) steer. */
    FlightRoutes flight;
    private final Map<WebSocket, Session> sessions = new ConcurrentHashMap<>();

    SocketRoutes(StandInState state) {
        this.state = state;
        state.socket = this;
    }

    MockResponse upgrade() {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                sessions.put(socket, new Session());
                socket.send("Opened");
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                synchronized (state) {
                    received.add(text);
                    take(socket, sessions.get(socket), text);
                }
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                sessions.remove(socket);
                socket.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                sessions.remove(socket);
            }
        });
    }

    /** How many sockets of the app are open. */
    public int openSockets() {
        return sessions.size();
    }

    /** Whether a socket of the user is open and has said hello. */
    public boolean isOnline(String userId) {
        return sessions.values().stream().anyMatch(session -> userId.equals(session.userId));
    }

    /** Tells the user's open sockets of an event (type_val left out when null); returns how many. */
    public int push(String userId, int type, Integer typeVal) {
        int count = 0;
        for (Map.Entry<WebSocket, Session> entry : sessions.entrySet()) {
            if (userId.equals(entry.getValue().userId)) {
                push(entry.getKey(), type, typeVal);
                count++;
            }
        }
        return count;
    }

    /** The staff hang up the user's open call: the app hears 7000. */
    public void endCall(String userId) {
        synchronized (state) { // after the text being taken, which opens the call
            for (Map.Entry<WebSocket, Session> entry : sessions.entrySet()) {
                if (userId.equals(entry.getValue().userId) && entry.getValue().callChannel != null) {
                    entry.getValue().callChannel = null;
                    push(entry.getKey(), 7000, null);
                }
            }
        }
    }

    private void take(WebSocket socket, Session session, String text) {
        JsonObject message;
        try {
            message = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            message = new JsonObject();
        }
        Call call = new Call("SOCKET", PATH, message.has("params") ? message.getAsJsonObject("params") : new JsonObject(), null);
        int type = message.has("type") ? message.get("type").getAsInt() : 0;
        if (type == 1) {
            session.userId = call.text("user_id");
        } else if (type == 100) {
            control(socket, session, call);
        } else {
            socket.send("{\"code\":400000,\"msg\":\"无法识别的消息\"}");
            return;
        }
        socket.send("{\"code\":100000,\"msg\":\"success\"}");
    }

    private void control(WebSocket socket, Session session, Call call) {
        int type = call.number("type", 0);
        ClawRoutes.Machine machine = state.machine(call.text("scenic_id"));
        if (type == 4000) {
            push(socket, 4000, machine == null ? 1 : machine.startStatus(session.userId));
        } else if (type >= 4002 && type <= 4007) {
            // only the player of a game in play (entered, not yet finished) works the machine
            if (machine != null && machine.playing && machine.lockedBy.equals(session.userId)) {
                clawControl(socket, session, machine, type, call);
            }
        } else if (type >= 6002 && type <= 6008 && flight != null) {
            flight.control(session.userId, call);
        } else if (type == 7000) {
            session.callChannel = call.text("type_val");
        } else if (type == 7001) {
            session.callChannel = null;
        }
    }

    /** A control of the claw game in play: the machine takes it; the finish tells caught (4002) or missed (4003). */
    private void clawControl(WebSocket socket, Session session, ClawRoutes.Machine machine, int type, Call call) {
        int value = call.number("type_val", 0);
        if (type == 4002) {
            machine.moving = call.number("press_key_type", 2) == 1 ? call.number("direction", 0) : 0;
        } else if (type == 4004) {
            machine.speed = value;
        } else if (type == 4005) {
            machine.zoom = value;
        } else if (type == 4006) {
            machine.gimbal = value;
        } else if (type == 4007) {
            machine.grabbed = value == 2 && machine.clawOpen;
            machine.clawOpen = value == 1;
        } else if (type == 4003) {
            machine.playing = false;
            machine.moving = 0;
            // the record that the game's entry made, newest first
            List<Object> records = state.gameRecords(session.userId);
            if (machine.grabbed && !records.isEmpty()) {
                @SuppressWarnings("unchecked")
                Map<String, Object> record = (Map<String, Object>) records.get(0);
                record.put("claw_result", 1);
            }
            push(socket, machine.grabbed ? 4002 : 4003, null);
        }
    }

    private static void push(WebSocket socket, int type, Integer typeVal) {
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        if (typeVal != null) {
            data.addProperty("type_val", typeVal);
        }
        JsonObject message = new JsonObject();
        message.addProperty("code", 300000);
        message.addProperty("msg", "success");
        message.add("data", data);
        socket.send(message.toString());
    }
}
