package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The stand-in backend's in-memory state: users and sessions, SMS codes, scenic areas. Field names
 * of the beans are the wire names the app reads.
 */
public final class StandInState {

    /** A user, as the login reply carries it. */
    public static final class User {
        public String user_id;
        public String token;
        public String nickname;
        public String avatar;
        public String unionid;
        /** 3 = 已绑定手机 (logged in); 1 = a WeChat account without a phone yet. */
        public int binding_status = 3;
        /** 1 = 游客, 2 = 员工 */
        public int user_type = 1;
        public transient String mobile;
        public transient String password;
    }

    /** A scenic area, as the scenic list carries it. */
    public static final class Scenic {
        public String id;
        public String name;
        public String short_name;
        public String address;
        public String region;
        public String cover_img;
        public double lat;
        public double lng;
        /** JSON text {"lng","lat","address"}, as the app parses it on demand. */
        public String location;
        public double distance;
        /** 1 = 运营中, 2 = 停运 (closed by the operator); not in the list's answer. */
        public transient int status = 1;

        Scenic(String id, String name, String shortName, String region, double lat, double lng) {
            this.id = id;
            this.name = name;
            this.short_name = shortName;
            this.region = region;
            this.address = region + name;
            this.cover_img = "";
            this.lat = lat;
            this.lng = lng;
            this.location = "{\"lng\":" + lng + ",\"lat\":" + lat + ",\"address\":\"" + address + "\"}";
        }
    }

    public final Map<String, User> usersByMobile = new LinkedHashMap<>();
    /** The last SMS code sent to each phone. */
    public final Map<String, String> smsCodes = new HashMap<>();
    public final List<Scenic> scenics = new ArrayList<>();
    /** Last position each user uploaded, by user id: {lat, lng}. */
    public final Map<String, double[]> positions = new HashMap<>();
    /** The scenic spots (as projects name them, scenic_spot_id) that the operator has closed (停运). */
    public final java.util.Set<String> closedSpots = new java.util.HashSet<>();
    /** Where the crew with the drone is, by scenic area id: {lat, lng}. */
    public final Map<String, double[]> crewPositions = new HashMap<>();
    /** Newest app version that the version check reports. */
    public int latestVersionCode = 1;
    public String latestVersionName = "1.0.0";

    /** A payment the app is to make through AliPay or WeChat; paid once the pay provider says so. */
    public static final class Trade {
        public final String trade_no;
        /** "coin" (ref = package id) or "order" (ref = order number). */
        public final String kind;
        public final String ref;
        public final String amount;
        public final String user_id;
        public boolean paid;

        Trade(String tradeNo, String kind, String ref, String amount, String userId) {
            this.trade_no = tradeNo;
            this.kind = kind;
            this.ref = ref;
            this.amount = amount;
            this.user_id = userId;
        }
    }

    public final List<ClawRoutes.Machine> machines = new ArrayList<>();
    public final Map<String, Map<String, Object>> coinPackages = new LinkedHashMap<>();
    public final Map<String, Integer> coins = new HashMap<>();
    public final Map<String, List<Object>> chargeRecords = new HashMap<>();
    public final Map<String, List<Object>> gameRecords = new HashMap<>();
    public final Map<String, Trade> trades = new LinkedHashMap<>();
    /** Projects by "type:id" (type = OrderType code), as their lists carry them. */
    public final Map<String, Map<String, Object>> projects = new LinkedHashMap<>();
    /** Coupons each user holds, by user id; use_status 1 = unused, 2 = used, 3 = expired. */
    public final Map<String, List<Map<String, Object>>> coupons = new HashMap<>();
    /** Exchange codes and the coupon each gives; a code works once. */
    public final Map<String, Map<String, Object>> couponCodes = new LinkedHashMap<>();
    public final java.util.Set<String> usedCodes = new java.util.HashSet<>();
    /** The drone of each scenic area, by id. */
    public final Map<String, ProjectRoutes.Drone> drones = new HashMap<>();
    /** The project of each user's last order summary of a project (its key here, "type:id"), until its order is made. */
    public final Map<String, String> summaries = new HashMap<>();
    /** Orders, newest first; each carries its user_id. */
    public final List<Map<String, Object>> orders = new ArrayList<>();
    /** The album's works: by order number, the queue status and slices of a shoot that has produced files. */
    public final Map<String, Map<String, Object>> works = new HashMap<>();

    /** The app's sockets, which hear that a trade is paid. */
    SocketRoutes socket;

    private final Random random = new Random();
    private int nextNumber = 1;
    private int nextUserId = 1001;
    private int nextToken = 1;

    StandInState() {
        User staff = user("13900000000");
        staff.password = "123456";
        staff.user_type = 2;
        staff.nickname = "工作人员";
        scenics.add(new Scenic("1", "云台山风景名胜区", "云台山", "河南省焦作市", 35.4340, 113.3695));
        scenics.add(new Scenic("2", "龙门石窟景区", "龙门石窟", "河南省洛阳市", 34.5558, 112.4700));
        scenics.add(new Scenic("3", "嵩山少林景区", "少林寺", "河南省登封市", 34.5078, 112.9357));
        machines.add(new ClawRoutes.Machine(1, "11", "云台山红石峡"));
        machines.add(new ClawRoutes.Machine(2, "12", "云台山茱萸峰"));
        machines.add(new ClawRoutes.Machine(3, "21", "龙门石窟奉先寺"));
        coinPackages.put("1", Data.map("id", "1", "name", "10币", "charge_amount", "10.00", "get_total", 10, "send_total", 0));
        coinPackages.put("2", Data.map("id", "2", "name", "50币", "charge_amount", "45.00", "get_total", 50, "send_total", 5));
        coinPackages.put("3", Data.map("id", "3", "name", "100币", "charge_amount", "88.00", "get_total", 100, "send_total", 20));
        ProjectRoutes.seed(this);
        couponCodes.put("NEW10", Data.map("coupon_id", 1, "amount", 10f, "title", "新人立减10元", "tips", "满10元可用", "type", 1));
        couponCodes.put("VIP50", Data.map("coupon_id", 2, "amount", 50f, "title", "会员立减50元", "tips", "满50元可用", "type", 1));
        couponCodes.put("VIP120", Data.map("coupon_id", 3, "amount", 120f, "title", "尊享立减120元", "tips", "满120元可用", "type", 1));
    }

    /** The user of a phone number, registered on first use. */
    public User user(String mobile) {
        return usersByMobile.computeIfAbsent(mobile, m -> {
            User user = new User();
            user.mobile = m;
            user.user_id = String.valueOf(nextUserId++);
            user.nickname = "用户" + m.substring(Math.max(0, m.length() - 4));
            user.avatar = "";
            return user;
        });
    }

    /** Opens a session for the user: a new token. */
    public User login(User user) {
        user.token = "token-" + user.user_id + "-" + nextToken++;
        return user;
    }

    /** The user of a session token, or null. */
    public synchronized User session(String token) {
        if (token == null) {
            return null;
        }
        for (User user : usersByMobile.values()) {
            if (token.equals(user.token)) {
                return user;
            }
        }
        return null;
    }

    /** Sends a new six-digit SMS code to the phone (kept here for tests to read). */
    public String sendCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, code);
        return code;
    }

    public String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date());
    }

    public String newOrderNumber(constant.OrderType type) {
        return String.format("%d%08d", type.getType(), nextNumber++);
    }

    public ClawRoutes.Machine machine(String spotId) {
        for (ClawRoutes.Machine machine : machines) {
            if (machine.spotId.equals(spotId)) {
                return machine;
            }
        }
        return null;
    }

    public int coins(String userId) {
        return coins.getOrDefault(userId, 0);
    }

    public void addCoins(String userId, int amount) {
        coins.put(userId, coins(userId) + amount);
    }

    public List<Object> chargeRecords(String userId) {
        return chargeRecords.computeIfAbsent(userId, id -> new ArrayList<>());
    }

    public List<Object> gameRecords(String userId) {
        return gameRecords.computeIfAbsent(userId, id -> new ArrayList<>());
    }

    public Trade newTrade(String userId, String kind, String ref, String amount) {
        Trade trade = new Trade("T" + System.currentTimeMillis() + nextNumber++, kind, ref, amount, userId);
        trades.put(trade.trade_no, trade);
        return trade;
    }

    /**
     * The pay provider reports a trade paid (what its notification to the backend does): coins are
     * credited, or the order is paid; the user's sockets hear 4004 with the trade's kind (6 = coins,
     * else the order's type).
     */
    public synchronized void payTrade(String tradeNo) {
        Trade trade = trades.get(tradeNo);
        if (trade == null || trade.paid) {
            return;
        }
        trade.paid = true;
        Integer typeVal = null;
        if (trade.kind.equals("coin")) {
            typeVal = 6;
            Map<String, Object> coinPackage = coinPackages.get(trade.ref);
            int get = (Integer) coinPackage.get("get_total");
            int send = (Integer) coinPackage.get("send_total");
            addCoins(trade.user_id, get + send);
            chargeRecords(trade.user_id).add(0, Data.map("id", chargeRecords(trade.user_id).size() + 1,
                    "user_id", Integer.parseInt(trade.user_id), "scenic_id", 0, "trade_no", trade.trade_no,
                    "charge_amount", trade.amount, "coin_package_id", Integer.parseInt(trade.ref), "total_coin", get + send,
                    "give_coin", send, "charge_status", 1, "created_at", now(), "updated_at", now(),
                    "user_phone", userById(trade.user_id).mobile, "nickname", userById(trade.user_id).nickname));
        } else {
            Map<String, Object> order = order(trade.ref);
            if (order != null) {
                typeVal = (Integer) order.get("order_type");
                order.put("order_status", constant.OrderStatus.PAID.getStatus());
                order.put("order_status_display", constant.OrderStatus.PAID.getName());
                order.put("pay_time", now());
            }
        }
        socket.push(trade.user_id, 4004, typeVal);
    }

    public List<Map<String, Object>> coupons(String userId) {
        return coupons.computeIfAbsent(userId, id -> new ArrayList<>());
    }

    /** Gives the user a coupon made from a template, due in 30 days. */
    public Map<String, Object> giveCoupon(String userId, Map<String, Object> template) {
        Map<String, Object> coupon = new LinkedHashMap<>(template);
        coupon.put("coupon_record_id", nextNumber++);
        coupon.put("use_status", 1);
        coupon.put("able_status", 1);
        coupon.put("due_date", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA)
                .format(new java.util.Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)));
        coupons(userId).add(coupon);
        return coupon;
    }

    public Map<String, Object> coupon(String userId, String recordId) {
        for (Map<String, Object> coupon : coupons(userId)) {
            if (String.valueOf(coupon.get("coupon_record_id")).equals(recordId)) {
                return coupon;
            }
        }
        return null;
    }

    /** The unused coupon worth most that the price covers, or null. */
    public Map<String, Object> bestCoupon(String userId, double price) {
        Map<String, Object> best = null;
        for (Map<String, Object> coupon : coupons(userId)) {
            double amount = ((Number) coupon.get("amount")).doubleValue();
            if (((Integer) coupon.get("use_status")) == 1 && amount <= price
                    && (best == null || amount > ((Number) best.get("amount")).doubleValue())) {
                best = coupon;
            }
        }
        return best;
    }

    public Map<String, Object> order(String orderNumber) {
        for (Map<String, Object> order : orders) {
            if (order.get("order_number").equals(orderNumber)) {
                return order;
            }
        }
        return null;
    }

    public User userById(String userId) {
        for (User user : usersByMobile.values()) {
            if (user.user_id.equals(userId)) {
                return user;
            }
        }
        return null;
    }

    public Scenic scenic(String id) {
        for (Scenic scenic : scenics) {
            if (scenic.id.equals(id)) {
                return scenic;
            }
        }
        return null;
    }
}
