package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.album.constant.QueueStatus;
import constant.OrderStatus;
import constant.OrderType;

/**
 * The flight shoot on the stand-in backend: its projects (seeded by ProjectRoutes), the drone of each
 * scenic area and its orders. One user at a time flies a drone (the pilot, who created the order); the
 * others who call it meanwhile watch its stream (the viewers). What the backend tells the app goes out on
 * the socket: 6001 the drone's state code (on each check), 6002 a change of its status (to everyone),
 * 6003 the drone at the control point (the pilot's first control of an order; billing starts), 6000 a
 * fault and 6011 a low battery (to the pilot, when a test makes them happen) and 6004 the end of the live
 * (to the viewers, when the order ends: charged, free or cancelled). An order's end makes its album work of
 * the photos and videos its pilot took.
 */
public final class FlightRoutes {

    /** The flight drone of one scenic area. */
    public static final class Drone {
        /** 0 = 离线, 1 = 拍摄中, 2 = 在线空闲 */
        public int status = 2;
        /** What 6001 reports: 0 正常, 1 无法起飞, 10015 无人机电量低 (UAVStatusEntity's codes). */
        public int stateCode;
        /** The user flying it, or null. */
        public String pilot;
        /** While set, its signal checks fail with a bare error, a code and no message. */
        public boolean checkFailsBare;
        /** The pilot's open order. */
        public String orderNumber;
        /** When the drone reached the control point (epoch seconds); 0 while it is on its way. */
        public long arrivedAt;
        /** The users watching its stream. */
        public final Set<String> viewers = new LinkedHashSet<>();
        /** What the pilot has shot in the order, in turn: 1 a photo (6008), 2 a video (6007 started). */
        public final List<Integer> shots = new ArrayList<>();
    }

    private final StandInState state;
    private final SocketRoutes socket;
    private final Map<String, Drone> drones = new HashMap<>();

    FlightRoutes(StandInState state, SocketRoutes socket) {
        this.state = state;
        this.socket = socket;
        socket.flight = this;
    }

    /** The drone of a scenic area. */
    public Drone drone(String scenicId) {
        synchronized (state) {
            return drones.computeIfAbsent(scenicId, id -> new Drone());
        }
    }

    /** The drone fails: it goes offline and cannot take off; its pilot hears 6000. */
    public void fault(String scenicId) {
        synchronized (state) {
            Drone drone = drone(scenicId);
            drone.status = 0;
            drone.stateCode = 1;
            if (drone.pilot != null) {
                socket.push(drone.pilot, 6000, null);
            }
            broadcast(6002);
        }
    }

    /** The drone's battery runs low: its pilot hears 6011, and the next checks report 10015. */
    public void lowBattery(String scenicId) {
        synchronized (state) {
            Drone drone = drone(scenicId);
            drone.stateCode = 10015;
            if (drone.pilot != null) {
                socket.push(drone.pilot, 6011, null);
            }
        }
    }

    /**
     * A flight control from the app's socket: the first one of an order finds the drone at the control point;
     * the pilot's photo and video starts are the order's shots.
     */
    void control(String userId, Call call) {
        Drone drone = drone(call.text("scenic_id"));
        int type = call.number("type", 0);
        if (userId != null && userId.equals(drone.pilot) && call.number("type_val", 0) == 1 && (type == 6007 || type == 6008)) {
            drone.shots.add(type == 6008 ? 1 : 2);
        }
        if (userId != null && drone.arrivedAt == 0 && (drone.pilot == null || drone.pilot.equals(userId))) {
            drone.arrivedAt = System.currentTimeMillis() / 1000;
            socket.push(userId, 6003, null);
        }
    }

    void register(StandInServer server) {
        server.route("/api/yfapp/projectList", call -> ProjectRoutes.projects(state, OrderType.FLIGHT, call.require("scenic_area_id")));
        server.route("/api/yfapp/project-detail", call -> ProjectRoutes.project(state, OrderType.FLIGHT, call.require("id")));
        server.route("/api/yfapp/plan-status", call -> drone(call.require("scenic_id")).status);
        server.route("/api/yfapp/check-plan-status", call -> {
            Drone drone = drone(call.require("scenic_id"));
            if (drone.checkFailsBare) {
                throw new Fail(500, null);
            }
            if (drone.status == 0) {
                throw new Fail("无人机无信号");
            }
            if (call.user != null) {
                socket.push(call.user.user_id, 6001, drone.stateCode);
            }
            return null;
        });
        server.route("/api/yfapp/before-summon-drone", call -> {
            StandInState.User user = call.login();
            String scenicId = call.require("scenic_area_id");
            Drone drone = drone(scenicId);
            int unpaid = 0;
            for (Map<String, Object> order : flightOrders(user)) {
                if (Integer.valueOf(OrderStatus.WAIT_PAY.getStatus()).equals(order.get("order_status"))
                        && !order.get("order_number").equals(drone.orderNumber)) {
                    unpaid = 1;
                }
            }
            boolean mine = user.user_id.equals(drone.pilot);
            boolean locked = drone.pilot != null && !mine;
            if (locked && unpaid == 0) {
                drone.viewers.add(user.user_id);
            }
            return Data.map("is_lock", locked ? 1 : 0, "is_offline", drone.status == 0 ? 1 : 0, "is_shooting", mine ? 1 : 0,
                    "order_number", mine ? drone.orderNumber : "", "play_url", playUrl(scenicId), "unpaid", unpaid);
        });
        server.route("/api/yfapp/create-order", call -> {
            StandInState.User user = call.login();
            String scenicId = call.require("scenic_area_id");
            Drone drone = drone(scenicId);
            if (drone.status == 0) {
                throw new Fail("无人机无信号");
            }
            if (drone.pilot != null && !drone.pilot.equals(user.user_id)) {
                throw new Fail("无人机正在被他人使用");
            }
            Map<String, Object> project = ProjectRoutes.project(state, OrderType.FLIGHT, call.require("project_id"));
            Map<String, Object> order = OrderRoutes.newOrder(state, user, OrderType.FLIGHT, project);
            // type = true: the pilot goes on after the free trial, with the drone already at the control point
            if (!"true".equals(call.text("type"))) {
                drone.arrivedAt = 0;
            }
            drone.pilot = user.user_id;
            drone.orderNumber = (String) order.get("order_number");
            drone.shots.clear();
            drone.status = 1;
            drone.viewers.remove(user.user_id);
            broadcast(6002);
            return Data.map("is_lock", 0, "is_offline", 0, "is_shooting", 1, "order_number", drone.orderNumber,
                    "play_url", playUrl(scenicId), "unpaid", 0);
        });
        server.route("/api/yfapp/is-new", call -> {
            StandInState.User user = state.userById(call.require("user_id"));
            if (user == null) {
                throw new Fail("用户不存在");
            }
            for (Map<String, Object> order : flightOrders(user)) {
                boolean flying = drones.values().stream().anyMatch(drone -> order.get("order_number").equals(drone.orderNumber));
                if (!flying && !Integer.valueOf(OrderStatus.CANCEL.getStatus()).equals(order.get("order_status"))) {
                    return false;
                }
            }
            return true;
        });
        server.route("/api/yfapp/update-charge-order", call -> {
            Drone drone = ownDrone(call);
            Map<String, Object> order = ownOrder(call);
            Map<String, Object> project = ProjectRoutes.project(state, OrderType.FLIGHT, call.require("project_id"));
            long seconds = Math.max(0, seconds(call.require("end_time")) - seconds(call.require("start_time")));
            String amount = String.format(java.util.Locale.US, "%.2f", seconds * Double.parseDouble((String) project.get("price")));
            order.put("order_amount", amount);
            order.put("price", amount);
            shot(drone, order);
            release(drone);
            return null;
        });
        server.route("/api/yfapp/update-free-order", call -> {
            Drone drone = ownDrone(call);
            Map<String, Object> order = ownOrder(call);
            order.put("order_status", OrderStatus.FINISHED.getStatus());
            order.put("order_status_display", OrderStatus.FINISHED.getName());
            order.put("order_amount", "0.00");
            shot(drone, order);
            // type = true: the pilot goes on with a charged order and keeps the drone
            if (!"true".equals(call.text("type"))) {
                release(drone);
            }
            return null;
        });
        server.route("/api/yfapp/cancel-order", call -> {
            Drone drone = ownDrone(call);
            Map<String, Object> order = ownOrder(call);
            order.put("order_status", OrderStatus.CANCEL.getStatus());
            order.put("order_status_display", OrderStatus.CANCEL.getName());
            shot(drone, order);
            release(drone);
            return null;
        });
    }

    private List<Map<String, Object>> flightOrders(StandInState.User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> order : state.orders) {
            if (user.user_id.equals(order.get("user_id")) && Integer.valueOf(OrderType.FLIGHT.getType()).equals(order.get("order_type"))) {
                list.add(order);
            }
        }
        return list;
    }

    /** Epoch seconds as the app sends them. */
    private static long seconds(String time) throws Fail {
        if (!time.matches("\\d{1,10}")) {
            throw new Fail("时间格式错误");
        }
        return Long.parseLong(time);
    }

    private Drone ownDrone(Call call) throws Fail {
        StandInState.User user = call.login();
        Drone drone = drone(call.require("scenic_id"));
        if (!user.user_id.equals(drone.pilot)) {
            throw new Fail("当前无人机不在您的控制中");
        }
        return drone;
    }

    private Map<String, Object> ownOrder(Call call) throws Fail {
        Map<String, Object> order = state.order(call.require("order_number"));
        if (order == null || !call.login().user_id.equals(order.get("user_id"))) {
            throw new Fail("订单不存在");
        }
        return order;
    }

    /** The order is over: what the pilot shot in it is its work. */
    private void shot(Drone drone, Map<String, Object> order) {
        OrderRoutes.addWork(state, (String) order.get("order_number"), QueueStatus.FINISHED, "已完成", new ArrayList<>(drone.shots));
        drone.shots.clear();
    }

    /** The order is over: the drone is free again (unless it failed) and its viewers' live ends. */
    private void release(Drone drone) {
        for (String viewer : drone.viewers) {
            socket.push(viewer, 6004, null);
        }
        drone.viewers.clear();
        drone.pilot = null;
        drone.orderNumber = null;
        drone.arrivedAt = 0;
        if (drone.status != 0) {
            drone.status = 2;
        }
        broadcast(6002);
    }

    /** Tells every user online. */
    private void broadcast(int type) {
        for (StandInState.User user : state.usersByMobile.values()) {
            socket.push(user.user_id, type, null);
        }
    }

    private static String playUrl(String scenicId) {
        return "rtmp://127.0.0.1/live/flight-" + scenicId;
    }
}
