/*
 * Serves the claw-machine routes from the shared StandInState: each route finds a Machine by spot
 * id, checks its status, its lock and the user's coin balance, and changes that machine, the
 * user's coins and game records in place. A user takes the machine's lock on enter-game, which
 * charges one price and prepends a game record, and gives it up on release-lock; each change of
 * holder pushes 4001 to every other user. startStatus checks the stopped state first, then another
 * user's lock, then whether the drone is airborne. fault stops a machine and pushes that start
 * status to the current holder.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import constant.OrderType;

/**
 * Stand-in for the backend's claw machine: spots, the machine of a spot, coins and their packages, games and
 * records. A fault (when a test makes one happen) stops the machine and tells its player (4000 with status 1).
 */
public final class ClawRoutes {

    /** A claw machine at a scenic spot. */
    public static final class Machine {
        public final int id;
        public final String spotId;
        public final String spotName;
        /** 1 = 运行中, 2 = 停运 */
        public int status = 1;
        /** Coins one game costs. */
        public int price = 10;
        public int sold;
        /** The user playing now, or null. */
        public String lockedBy;
        /** A game runs from its entry (enter-game) to its finish (4003) or the release of the lock. */
        public boolean playing;
        /** Whether the machine's drone is in the air, ready for a game. */
        public boolean airborne = true;
        /** The controls of the game (4002-4007): pad key held (direction 1-8, 0 = none), speed 1-3, zoom 1/3/7, gimbal angle. */
        public int moving;
        public int speed = 2;
        public int zoom = 1;
        public int gimbal = -90;
        /** The claw is open after 4007 with 1; 4007 with 2 closes it, on a doll when it was open. */
        public boolean clawOpen;
        public boolean grabbed;

        Machine(int id, String spotId, String spotName) {
            this.id = id;
            this.spotId = spotId;
            this.spotName = spotName;
        }

        /** The answer to a start (4000): 0 ready, 2 the drone is not airborne, 1 stopped, 3 another user plays. */
        int startStatus(String userId) {
            if (status != 1) {
                return 1;
            }
            if (lockedBy != null && !lockedBy.equals(userId)) {
                return 3;
            }
            return airborne ? 0 : 2;
        }
    }

    /** The machine fails: it stops, and its player hears its status (4000 with 1, stopped). */
    public static void fault(StandInServer server, String spotId) {
        synchronized (server.state) {
            Machine machine = server.state.machine(spotId);
            machine.status = 2;
            if (machine.lockedBy != null) {
                server.socket.push(machine.lockedBy, 4000, machine.startStatus(machine.lockedBy));
            }
        }
    }

    static void register(StandInServer server) {
        StandInState state = server.state;
        server.route("/api/yfapp/claw-app/scenic-list", call -> {
            List<Object> spots = new ArrayList<>();
            for (Machine machine : state.machines) {
                if (machine.spotName.contains(call.text("name"))) {
                    spots.add(Data.map("id", machine.spotId, "name", machine.spotName));
                }
            }
            return spots;
        });
        server.route("/api/yfapp/claw-app/project-info", call -> {
            // without a spot, the default one's
            Machine machine = call.has("scenic_id") ? existing(state, call.text("scenic_id")) : state.machines.get(0);
            List<String> images = new ArrayList<>();
            images.add(Data.file("claw-" + machine.id + "-1.jpg"));
            images.add(Data.file("claw-" + machine.id + "-2.jpg"));
            Map<String, Object> project = Data.map("id", machine.id, "countdown", 60, "fl_id", machine.id,
                    "status", machine.status, "name", machine.spotName + "空中抓娃娃", "description", "无人机抓娃娃，抓到即送",
                    "play_url", "rtmp://127.0.0.1/live/claw-" + machine.id, "price", machine.price, "sold", machine.sold,
                    "min_height", "2", "max_height", "10", "radius", "50", "lat", "35.43", "long", "113.37",
                    "creator", "管理员", "manager", "张经理", "manager_phone", "13700000000",
                    "default_scenic_id", machine.spotId, "default_scenic_name", machine.spotName,
                    "pause_reason", machine.status == 2 ? "设备维护" : "", "pause_time", "",
                    "scenic_spot_id", Integer.parseInt(machine.spotId), "img", images);
            return project;
        });
        server.route("/api/yfapp/claw-app/check-plan-status", call -> {
            Machine machine = existing(state, call.require("scenic_id"));
            if (machine.status != 1) {
                throw new Fail("设备已停运");
            }
            return null;
        });
        server.route("/api/yfapp/claw-app/my-coin", call -> Data.map("balance", state.coins(call.login().user_id)));
        server.route("/api/yfapp/claw-app/charge-page", call -> {
            List<Object> packages = new ArrayList<>(state.coinPackages.values());
            return Data.map("packages_list", packages, "balance", state.coins(call.login().user_id));
        });
        server.route("/api/yfapp/claw-app/charge-coin", call -> {
            StandInState.User user = call.login();
            Map<String, Object> coinPackage = state.coinPackages.get(call.require("package_id"));
            if (coinPackage == null) {
                throw new Fail("套餐不存在");
            }
            StandInState.Trade trade = state.newTrade(user.user_id, "coin", call.text("package_id"), (String) coinPackage.get("charge_amount"));
            return Data.map("alipay_url", "alipay_sdk=stand-in&out_trade_no=" + trade.trade_no, "trade_no", trade.trade_no);
        });
        server.route("/api/yfapp/claw-app/charge-record", call -> Data.page(state.chargeRecords(call.login().user_id), call));
        server.route("/api/yfapp/claw-app/claw-list", call -> Data.page(state.gameRecords(call.login().user_id), call));
        server.route("/api/yfapp/claw-app/claw-operator", call -> {
            StandInState.User user = call.login();
            Machine machine = existing(state, call.require("scenic_id"));
            StandInState.User operator = machine.lockedBy == null ? null : state.userById(machine.lockedBy);
            return Data.map("operator_name", operator == null ? "" : operator.nickname,
                    "is_lock", machine.lockedBy == null || machine.lockedBy.equals(user.user_id) ? 0 : 1,
                    "balance", state.coins(user.user_id));
        });
        server.route("/api/yfapp/claw-app/enter-game", call -> {
            StandInState.User user = call.login();
            Machine machine = existing(state, call.require("scenic_id"));
            if (machine.status != 1) {
                throw new Fail("设备已停运");
            }
            if (machine.lockedBy != null && !machine.lockedBy.equals(user.user_id)) {
                throw new Fail("有人正在游戏中，请稍后");
            }
            if (state.coins(user.user_id) < machine.price) {
                throw new Fail("娃娃币不足，请先充值");
            }
            if (machine.lockedBy == null) {
                machine.lockedBy = user.user_id;
                operatorChanged(server, user);
            }
            machine.playing = true;
            machine.clawOpen = machine.grabbed = false;
            machine.sold++;
            state.addCoins(user.user_id, -machine.price);
            Map<String, Object> record = new LinkedHashMap<>(Data.map("claw_result", 0, "created_at", state.now(),
                    "id", state.gameRecords(user.user_id).size() + 1, "order_amount", machine.price,
                    "order_number", state.newOrderNumber(OrderType.CATCH), "order_status", 1, "project_id", machine.id,
                    "project_imgs", new ArrayList<>(), "project_name", machine.spotName + "空中抓娃娃", "refund_amount", 0,
                    "refund_reason", "", "refund_reason_type", 0, "refund_time", "", "scenic_id", Integer.parseInt(machine.spotId),
                    "user_id", Integer.parseInt(user.user_id), "user_phone", user.mobile));
            state.gameRecords(user.user_id).add(0, record);
            return null;
        });
        server.route("/api/yfapp/claw-app/release-lock", call -> {
            StandInState.User user = call.login();
            Machine machine = existing(state, call.require("scenic_id"));
            if (user.user_id.equals(machine.lockedBy)) {
                machine.lockedBy = null;
                machine.playing = false;
                operatorChanged(server, user);
            }
            return null;
        });
    }

    /** The other users hear that the machine's operator changed (4001). */
    private static void operatorChanged(StandInServer server, StandInState.User user) {
        for (StandInState.User other : server.state.usersByMobile.values()) {
            if (!other.user_id.equals(user.user_id)) {
                server.socket.push(other.user_id, 4001, null);
            }
        }
    }

    private static Machine existing(StandInState state, String spotId) throws Fail {
        Machine machine = state.machine(spotId);
        if (machine == null) {
            throw new Fail("景点不存在");
        }
        return machine;
    }
}
