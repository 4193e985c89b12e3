package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.album.constant.QueueStatus;
import constant.OrderStatus;
import constant.OrderType;
import constant.ProjectType;

/**
 * Stand-in for the backend's follow, multipoint and flight projects of each scenic area, and the multipoint drone of each area.
 * The user who summons that drone shoots with it (the operator); the others who call it meanwhile watch
 * its stream (the viewers). What the backend tells the app goes out on the socket: 5004 the drone's
 * state code (on each check), 5002 the drone at the spot (to the operator, once their live screen asks
 * who operates it; the countdown to the shoot starts), 5003 the shoot finished (to the operator) and
 * 5001 the live ended (to the viewers) when a test finishes the shoot or the operator leaves, and 5000
 * a fault (to both, when a test makes one happen). A finished shoot, or a follow crew's upload that a test
 * makes, is the order's album work.
 */
public final class ProjectRoutes {

    /** The multipoint drone of a scenic area. */
    public static final class Drone {
        /** 0 = 离线, 1 = 拍摄中, 2 = 在线空闲 */
        public int status = 2;
        /** What 5004 reports: 0 正常, 1 无法起飞 (UAVStatusEntity's codes). */
        public int stateCode;
        /** How long (ms) each check takes to report and answer, as over a slow network. */
        public long checkDelay;
        /** The user who called it (the operator), or null. */
        public String lockedBy;
        /** The open order of that user. */
        public String orderNumber;
        /** Whether the operator has been told that the drone is at the spot (5002). */
        public boolean arrived;
        /** The users watching its stream. */
        public final Set<String> viewers = new LinkedHashSet<>();
    }

    /** The multipoint drone of a scenic area. */
    public static Drone multipointDrone(StandInServer server, String scenicId) {
        synchronized (server.state) {
            return drone(server.state, scenicId);
        }
    }

    /** The drone fails: it goes offline and cannot take off; its operator and viewers hear 5000. */
    public static void multipointFault(StandInServer server, String scenicId) {
        synchronized (server.state) {
            Drone drone = drone(server.state, scenicId);
            drone.status = 0;
            drone.stateCode = 1;
            tell(server, drone, 5000, 5000);
        }
    }

    /**
     * The drone has flown the shoot: its order's work is made, one file per shooting point (a photo at a
     * point of type 1, a video at one of type 2); the operator hears 5003, the viewers 5001, and the drone
     * is free again.
     */
    public static void multipointShotDone(StandInServer server, String scenicId) {
        synchronized (server.state) {
            Drone drone = drone(server.state, scenicId);
            if (drone.orderNumber != null) {
                List<Integer> kinds = new ArrayList<>();
                for (Map<String, Object> point : SHOOTING_POINTS) {
                    kinds.add((Integer) point.get("point_type"));
                }
                OrderRoutes.addWork(server.state, drone.orderNumber, QueueStatus.FINISHED, "已完成", kinds);
            }
            tell(server, drone, 5003, 5001);
            release(drone);
        }
    }

    /** A follow shoot's crew uploads what it shot for an order: its work has these photos, then these videos. */
    public static void followCrewUpload(StandInServer server, String orderNumber, int photos, int videos) {
        synchronized (server.state) {
            List<Integer> kinds = new ArrayList<>();
            for (int i = 0; i < photos + videos; i++) {
                kinds.add(i < photos ? 1 : 2);
            }
            OrderRoutes.addWork(server.state, orderNumber, QueueStatus.UPLOADED, "已上传", kinds);
        }
    }

    private static void tell(StandInServer server, Drone drone, int operatorType, int viewerType) {
        if (drone.lockedBy != null) {
            server.socket.push(drone.lockedBy, operatorType, null);
        }
        for (String viewer : drone.viewers) {
            server.socket.push(viewer, viewerType, null);
        }
    }

    /** The multipoint shoot's points (point_type 1 a photo, 2 a video), as the project details carry them. */
    private static final List<Map<String, Object>> SHOOTING_POINTS = Arrays.asList(
            Data.map("air_point_duration", "15", "air_point_id", "1", "air_point_name", "机位一", "point_type", 1),
            Data.map("air_point_duration", "20", "air_point_id", "2", "air_point_name", "机位二", "point_type", 1));

    static Drone drone(StandInState state, String scenicId) {
        return state.drones.computeIfAbsent(scenicId, id -> new Drone());
    }

    static void seed(StandInState state) {
        for (StandInState.Scenic scenic : state.scenics) {
            String scenicId = scenic.id;
            for (int i = 1; i <= 2; i++) {
                String id = scenicId + "0" + i;
                Map<String, Object> location = Data.map("lat", scenic.lat + i * 0.002, "lng", scenic.lng + i * 0.002, "address", scenic.address);
                List<Object> samples = Arrays.asList(
                        Data.map("type", 2, "sample_piece_cover", "/files/f" + id + ".jpg", "sample_piece_file", "/files/f" + id + ".mp4"),
                        Data.map("type", 1, "sample_piece_cover", "/files/f" + id + "-1.jpg", "sample_piece_file", "/files/f" + id + "-1.jpg"));
                state.projects.put(OrderType.FOLLOW.getType() + ":" + id, Data.map("id", id, "name", scenic.short_name + (i == 1 ? "跟拍·经典" : "跟拍·全景"),
                        "type", ProjectType.FOLLOW.getType(), "img", "/files/f" + id + ".jpg", "original_price", i == 1 ? "199.00" : "299.00",
                        "price", i == 1 ? "99.00" : "199.00", "shoot_process_type", 1, "discount", i == 1 ? "5.0" : "6.7", "shoot_num_flag", "30",
                        "holiday_price", 0, "daily_price", 0, "is_can_buy", 1, "check_position", 0, "sample_ids", "", "scenic_spot_id", scenicId + "1",
                        "start_time", "08:00", "end_time", "18:00", "status", 1, "sort", i, "sold", 12 * i, "countdown", 0, "manager_phone", "13700000000",
                        "label", Arrays.asList("专业跟拍", "当天出片"), "pause_reason", "", "pause_time", "", "sample_info", samples, "location", location,
                        "buy_guide_ids", "", "limited_discount", "", "limited_minute", 0, "manager", "张经理",
                        "description", "专业摄影师全程跟拍", "scenic_area_id", scenicId));
                Map<String, Object> mLocation = Data.map("address", scenic.address, "lat", scenic.lat - i * 0.002, "lot", scenic.lng - i * 0.002);
                List<Object> mSamples = Arrays.asList(Data.map("cover_img", "/files/m" + id + ".jpg",
                        "sample_piece_file", "/files/m" + id + ".mp4", "sample_piece_type", 2));
                state.projects.put(OrderType.SELF.getType() + ":" + id, Data.map("id", id, "name", scenic.short_name + (i == 1 ? "观景台自拍" : "山顶自拍"),
                        "description", "呼叫无人机，多机位自主拍摄", "price", i == 1 ? "39.00" : "59.00", "sold", 8 * i, "check_position", 0, "countdown", 10,
                        "guide_imgs", Arrays.asList("/files/g" + id + ".jpg"), "is_can_buy", 1, "location", mLocation,
                        "sample_info", mSamples, "scenic_area_id", scenicId, "scenic_spot_id", scenicId + "2", "scenic_spot_status", 1, "shoot_num_flag", "3",
                        "tel", "13700000001", "type", i == 1 ? ProjectType.BEFORE.getType() : OrderType.SELF.getType()));
                Map<String, Object> region = Data.map("address", scenic.address, "lat", scenic.lat + i * 0.003, "lot", scenic.lng - i * 0.003,
                        "scenic_spot_str", scenic.short_name);
                state.projects.put(OrderType.FLIGHT.getType() + ":" + id, Data.map("id", id, "project_name", scenic.short_name + (i == 1 ? "飞控航拍" : "飞控环拍"),
                        "scenic_area_id", scenicId, "scenic_spot_id", scenicId + "3", "project_time", 60, "charge_time", 60, "price", i == 1 ? "0.5" : "0.8",
                        "free_time", 60, "shooting_time", 10, "video_num", 1, "photo_num", 10, "center_point", Data.map("lat", scenic.lat, "lon", scenic.lng),
                        "radius", 500, "height", 120, "low_degree", 30, "fl_id", id, "project_content", "遥控无人机自由航拍", "price_content", "按分钟计费",
                        "status", 1, "untrue_sold", 100, "new_user_free", 1, "sold", 20 * i, "sort", i, "created_at", "2026-01-01 00:00:00",
                        "adopt_scenic_spot", Data.map("id", scenicId + "3", "name", scenic.short_name + "起飞点", "status", 1, "manager_phone", "13700000002", "region", region),
                        "project_image", Arrays.asList("/files/p" + id + ".jpg")));
            }
        }
    }

    /** The projects of one type in one scenic area. */
    static List<Object> projects(StandInState state, OrderType type, String scenicId) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : state.projects.entrySet()) {
            if (entry.getKey().startsWith(type.getType() + ":") && scenicId.equals(entry.getValue().get("scenic_area_id"))) {
                list.add(entry.getValue());
            }
        }
        return list;
    }

    static Map<String, Object> project(StandInState state, OrderType type, String id) throws Fail {
        Map<String, Object> project = state.projects.get(type.getType() + ":" + id);
        if (project == null) {
            throw new Fail("项目不存在");
        }
        return project;
    }

    static void register(StandInServer server) {
        StandInState state = server.state;
        // 跟拍
        server.route("/api/yfapp/index/projectlist", call -> Data.page(projects(state, OrderType.FOLLOW, call.require("scenic_id")), call));
        server.route("/api/yfapp/index/projectdetailv2", call -> {
            Map<String, Object> project = project(state, OrderType.FOLLOW, call.require("project_id"));
            List<Object> points = Arrays.asList(Data.map("air_point_name", "入口", "air_point_duration", 30),
                    Data.map("air_point_name", "观景台", "air_point_duration", 60));
            return Data.map("name", project.get("name"), "discount", project.get("discount"), "price", project.get("price"), "original_price", project.get("original_price"),
                    "scenic_area_id", project.get("scenic_area_id"), "location", project.get("location"), "description", project.get("description"), "sold", project.get("sold"),
                    "is_can_buy", project.get("is_can_buy"), "status", project.get("status"),
                    "adopt_scenic_spot", Data.map("title", "游客中心", "location", "景区入口", "tel", project.get("manager_phone")),
                    "project_id", project.get("id"), "project_air_point_content", Data.map("image", points, "video", points),
                    "notice", Arrays.asList("请提前十分钟到达"), "label", project.get("label"),
                    "buy_guide", Arrays.asList(Data.map("id", 1, "name", "购买后到游客中心找摄影师")),
                    "shooting_features", Arrays.asList(Data.map("style", "纪实", "style_detail", "自然抓拍")), "sample_info", project.get("sample_info"));
        });
        server.route("/api/yfapp/whetherPurchase", call -> {
            int type = call.number("project_type", 0);
            OrderType kind = type == ProjectType.BEFORE.getType() ? OrderType.SELF : type == OrderType.FOLLOW.getType() ? OrderType.FOLLOW
                    : type == OrderType.FLIGHT.getType() ? OrderType.FLIGHT : OrderType.SELF;
            Map<String, Object> project = project(state, kind, call.require("project_id"));
            int status = ((Number) project.getOrDefault("status", 1)).intValue();
            int spot = state.closedSpots.contains(String.valueOf(project.get("scenic_spot_id"))) ? 2 : 1;
            return Data.map("scenic_spot", spot, "scenic", state.scenic(String.valueOf(project.get("scenic_area_id"))).status,
                    "is_can_buy", project.get("is_can_buy"), "project_status", status);
        });
        // 自主摄影 (多机位)
        server.route("/api/yfapp/self-project/project-list", call -> Data.page(projects(state, OrderType.SELF, call.require("scenic_id")), call));
        server.route("/api/yfapp/self-project/project-detail", call -> {
            Map<String, Object> project = project(state, OrderType.SELF, call.require("project_id"));
            return Data.map("name", project.get("name"), "description", project.get("description"), "price", project.get("price"), "project_id", project.get("id"),
                    "adopt_scenic_spot", Data.map("location", "观景台", "tel", project.get("tel"), "title", "观景台"), "guide_imgs", project.get("guide_imgs"),
                    "sample_info", Arrays.asList(Data.map("sample_piece_cover", "/files/c.jpg", "sample_piece_file", "/files/c.mp4", "type", 2)),
                    "shooting_features", Arrays.asList(Data.map("style", "多机位", "style_detail", "三个机位自动拍摄")),
                    "video_content", SHOOTING_POINTS);
        });
        server.route("/api/yfapp/self-project/plan-status", call -> drone(state, call.require("scenic_id")).status);
        server.route("/api/yfapp/self-project/check-plan-status", call -> {
            long delay = drone(state, call.require("scenic_id")).checkDelay;
            if (delay > 0) {
                try {
                    // waiting lets the other calls through meanwhile
                    state.wait(delay);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            checkDrone(state, call);
            if (call.user != null) {
                server.socket.push(call.user.user_id, 5004, drone(state, call.require("scenic_id")).stateCode);
            }
            return null;
        });
        server.route("/api/yfapp/self-project/before-summon-drone", call -> beforeSummon(state, call, OrderType.SELF));
        server.route("/api/yfapp/self-project/summon-drone", call -> {
            Object answer = summon(state, call, OrderType.SELF, call.require("project_id"));
            drone(state, call.require("scenic_id")).arrived = false;
            return answer;
        });
        server.route("/api/yfapp/self-project/start-shoot", call -> {
            Drone drone = ownDrone(state, call);
            drone.status = 1;
            return null;
        });
        server.route("/api/yfapp/self-project/finsh-shoot", call -> {
            Drone drone = ownDrone(state, call);
            for (String viewer : drone.viewers) {
                server.socket.push(viewer, 5001, null);
            }
            release(drone);
            return null;
        });
        server.route("/api/yfapp/self-project/plan-operator", call -> {
            StandInState.User user = call.login();
            Drone drone = drone(state, call.require("scenic_id"));
            StandInState.User operator = drone.lockedBy == null ? null : state.userById(drone.lockedBy);
            // the stand-in's drone is at the spot at once: its operator hears so once their live screen watches
            if (user.user_id.equals(drone.lockedBy) && !drone.arrived) {
                drone.arrived = true;
                server.socket.push(user.user_id, 5002, null);
            }
            return Data.map("is_lock", drone.lockedBy == null ? 0 : 1, "is_me", user.user_id.equals(drone.lockedBy) ? 1 : 0,
                    "operator_name", operator == null ? "" : operator.nickname);
        });
    }

    private static Object checkDrone(StandInState state, Call call) throws Fail {
        if (drone(state, call.require("scenic_id")).status == 0) {
            throw new Fail("无人机无信号");
        }
        return null;
    }

    private static Object beforeSummon(StandInState state, Call call, OrderType type) throws Fail {
        StandInState.User user = call.login();
        String scenicId = call.has("scenic_area_id") ? call.text("scenic_area_id") : call.require("scenic_id");
        Drone drone = drone(state, scenicId);
        int unpaid = 0;
        for (Map<String, Object> order : state.orders) {
            if (user.user_id.equals(order.get("user_id")) && Integer.valueOf(type.getType()).equals(order.get("order_type"))
                    && Integer.valueOf(OrderStatus.WAIT_PAY.getStatus()).equals(order.get("order_status"))
                    && !order.get("order_number").equals(drone.orderNumber)) {
                unpaid = 1;
            }
        }
        boolean mine = user.user_id.equals(drone.lockedBy);
        if (drone.lockedBy != null && !mine && unpaid == 0) {
            drone.viewers.add(user.user_id);
        }
        return Data.map("is_lock", drone.lockedBy != null && !mine ? 1 : 0, "is_offline", drone.status == 0 ? 1 : 0,
                "is_shooting", mine ? 1 : 0, "order_number", mine ? drone.orderNumber : "", "play_url", playUrl(scenicId), "unpaid", unpaid);
    }

    /** Calls the drone for the user: it is locked to them and an order is opened. */
    private static Object summon(StandInState state, Call call, OrderType type, String projectId) throws Fail {
        StandInState.User user = call.login();
        String scenicId = call.has("scenic_area_id") ? call.text("scenic_area_id") : call.require("scenic_id");
        Drone drone = drone(state, scenicId);
        if (drone.status == 0) {
            throw new Fail("无人机无信号");
        }
        if (drone.lockedBy != null && !drone.lockedBy.equals(user.user_id)) {
            throw new Fail("无人机正在被他人使用");
        }
        Map<String, Object> order = OrderRoutes.newOrder(state, user, type, project(state, type, projectId));
        drone.lockedBy = user.user_id;
        drone.orderNumber = (String) order.get("order_number");
        return Data.map("is_lock", 0, "is_offline", 0, "is_shooting", 1, "order_number", drone.orderNumber,
                "play_url", playUrl(scenicId), "unpaid", 0);
    }

    private static Drone ownDrone(StandInState state, Call call) throws Fail {
        StandInState.User user = call.login();
        Drone drone = drone(state, call.require("scenic_id"));
        if (!user.user_id.equals(drone.lockedBy)) {
            throw new Fail("当前无人机不在您的控制中");
        }
        return drone;
    }

    private static void release(Drone drone) {
        drone.lockedBy = null;
        drone.orderNumber = null;
        drone.viewers.clear();
        if (drone.status != 0) {
            drone.status = 2;
        }
    }

    private static String playUrl(String scenicId) {
        return "rtmp://127.0.0.1/live/drone-" + scenicId;
    }
}
